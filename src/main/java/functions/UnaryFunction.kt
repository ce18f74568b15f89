package functions


// 1-arity function: P1 -> R.
interface UnaryFunction<in P1, out R> : Function<R> {

    /**
     * Invoked with call syntax; `in`/`out` variance lets wider-input or narrower-result
     * implementations substitute.
     */
    operator fun invoke(input: P1): R

}
