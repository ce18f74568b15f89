// Stand-in for Firebase's component factory: builds a component from the container.
package p2

interface d_2<T> {
    fun e(container: r_2): T
}
