/*
 * Holds the stored gaid value, kept under key "gaid" and empty by default.
 */
package app.network

internal class GaidProvider {
    companion object {
        val instance: GaidProvider = GaidProvider()

        var gaid: String by PrefDelegate("gaid", "")
    }
}
