// Stand-in for Firebase's component container: hands a component factory the components it needs.
package p2

class r_2(vararg components: Any) {
    private val components = components.toList()

    /** The component of that type; throws NoSuchElementException when there is none. */
    fun <T> a(type: Class<T>): T = type.cast(components.first { type.isInstance(it) })

    /** Every component of that type. */
    fun <T> c(type: Class<T>): Set<T> = components.filter { type.isInstance(it) }.map { type.cast(it) }.toSet()

    /** Looks up the component of that type when called; null when there is none. */
    fun <T> d(type: Class<T>): () -> T? = { components.firstOrNull { type.isInstance(it) }?.let { type.cast(it) } }
}
