/*
 * Exposes persisted app settings as properties. Each read and write goes straight to preferences
 * through PrefDelegate under the given key, and falls back to the given default.
 */
package app.network

internal class AppPrefs {
    companion object {
        val instance: AppPrefs = AppPrefs()
        var did: String by PrefDelegate("did", "")
        var uid: String by PrefDelegate("uid", "")
        var isLogin: Boolean by PrefDelegate("is_login", false)
        var referrer: String by PrefDelegate("referrer", "")
        var dl: String by PrefDelegate("dl", "")
        var lang: String by PrefDelegate("lang", "en")
    }
}
