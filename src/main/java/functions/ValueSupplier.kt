package functions


// Function type over three parameters that exposes a single untyped accessor.
interface ValueSupplier<out P1, out P2, out P3, out R> : Function<R> {

    /**
     * Returns Any, so callers must cast; the type parameters never constrain it.
     */
    fun get(): Any

}
