/*
 * A fixed newline, whatever the platform's own line separator is.
 */
package app.util

object LineSep {
    const val SEPARATOR = "\n"
}
