// Stand-in for Firebase's user-agent publisher built from the library versions and the registry.
package t3

class b_2(private val versions: Set<d_2>, private val registry: c_2?) : g_2 {
    /** Each library as name/version, separated by spaces. */
    override fun a(): String =
        (versions + registry?.versions.orEmpty()).joinToString(" ") { it.name + "/" + it.version }
}
