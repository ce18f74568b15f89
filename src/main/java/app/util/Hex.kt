/*
 * Gives lower-case hex, so bytes 0x0A and 0xFF give "0aff".
 */
package app.util

object Hex {
    /** Two hex digits per byte; empty for null. */
    fun toHex(bytes: ByteArray?): String = bytes?.joinToString("") { "%02x".format(it) } ?: ""
}
