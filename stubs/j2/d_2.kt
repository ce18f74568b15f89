// Stand-in for a Firebase app: c() is the key its stored data is kept under.
package j2

class d_2(private val name: String) {
    fun c(): String = name
}
