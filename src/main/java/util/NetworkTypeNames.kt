/*
 * Turns numeric codes into names. For example, nameOf(4) gives NETWORK_4G, which callers cut to
 * 4G. Codes 7, 0 and any other unlisted code give NETWORK_UNKNOWN.
 */
package util

object NetworkTypeNames {
    /** "NETWORK_" and the type of codes 1..8; callers cut the 8-character prefix. */
    fun nameOf(code: Int): String = "NETWORK_" + when (code) {
        1 -> "ETHERNET"
        2 -> "WIFI"
        3 -> "5G"
        4 -> "4G"
        5 -> "3G"
        6 -> "2G"
        8 -> "NONE"
        else -> "UNKNOWN"
    }

    /** The HTTP method of HttpRequest's method code: 1 GET, 2 POST. */
    fun methodName(method: Int): String = if (method == 2) "POST" else "GET"
}
