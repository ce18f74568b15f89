// Stand-in for a failure listener of a Firebase library: told the exception, if any.
package n0

interface h_2 {
    fun a(e: Exception?)
}
