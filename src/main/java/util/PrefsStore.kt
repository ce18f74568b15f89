/*
 * get opens a private SharedPreferences file by name through App.instance, so App must exist
 * before any call.
 */
package util

import android.content.Context
import android.content.SharedPreferences
import com.dalvilio.garrysmod.modapk.App

/** A named SharedPreferences file of the app. */
class PrefsStore private constructor(val prefs: SharedPreferences) {
    companion object {
        fun get(name: String): PrefsStore =
            PrefsStore(App.instance.getSharedPreferences(name, Context.MODE_PRIVATE))
    }
}
