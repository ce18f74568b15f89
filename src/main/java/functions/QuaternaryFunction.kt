package functions


// 4-arity function: (P1, P2, P3, P4) -> R.
interface QuaternaryFunction<in P1, in P2, in P3, in P4, out R> : Function<R> {

    /**
     * Arguments are positional; variance lets implementations accept broader parameter types than
     * declared.
     */
    operator fun invoke(first: P1, second: P2, third: P3, fourth: P4): R

}
