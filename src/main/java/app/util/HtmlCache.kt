/*
 * entries is a HashMap, so each id holds one value at a time.
 */
package app.util

/** Values read from web pages, each kept under its slot's id. */
class HtmlCache {
    val entries = HashMap<String, String>()

    class Slot(val id: String)
}
