// Stand-in for Firebase's user-agent publisher: a() is the user agent.
package t3

interface g_2 {
    fun a(): String
}
