// Stand-in for Firebase's process-wide registry of library versions; b is the one instance.
package t3

class c_2 {
    @JvmField
    val versions: MutableSet<d_2> = java.util.concurrent.CopyOnWriteArraySet()

    companion object {
        @JvmField
        var b: c_2? = null
    }
}
