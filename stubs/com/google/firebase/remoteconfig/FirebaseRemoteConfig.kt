// Stand-in for Firebase Remote Config's client: no Firebase project or backend can be had here.
// Values are the defaults from an XML resource, overlaid by those activated from the local
// stand-in backend: the JSON object in the app's files dir, remote_config.json (key -> value).
package com.google.firebase.remoteconfig

import com.dalvilio.garrysmod.modapk.App
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import java.io.File

class FirebaseRemoteConfig private constructor() {
    private val defaults = HashMap<String, String>()
    private val activated = HashMap<String, String>()

    /**
     * Ignores the settings, unlike Firebase.
     */
    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> = Tasks.forResult(null)

    /** Reads a defaults XML of <entry><key/><value/></entry> items. */
    fun setDefaultsAsync(resourceId: Int): Task<Void?> {
        val parser = App.instance.resources.getXml(resourceId)
        var key: String? = null
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType != XmlPullParser.START_TAG) continue
            when (parser.name) {
                "key" -> key = parser.nextText()
                "value" -> key?.let { defaults[it] = parser.nextText() }
            }
        }
        return Tasks.forResult(null)
    }

    /** Fetches the backend's values and activates them; the result tells whether any changed. */
    fun fetchAndActivate(): Task<Any> {
        // Reads the file on every call with no minimum fetch interval, and malformed JSON throws
        // from this call, whereas Firebase reports failures through the returned task.
        val file = File(App.instance.filesDir, "remote_config.json")
        val fetched = HashMap<String, String>()
        if (file.exists()) {
            val json = JSONObject(file.readText())
            json.keys().forEach { fetched[it] = json.getString(it) }
        }
        val changed = fetched != activated
        activated.clear()
        activated.putAll(fetched)
        return Tasks.forResult(changed)
    }

    /** The string value of key: the activated one over the default, else "". */
    fun a(key: String): String = activated[key] ?: defaults[key] ?: ""

    companion object {
        private val shared by lazy { FirebaseRemoteConfig() }

        fun getInstance(): FirebaseRemoteConfig = shared
    }
}
