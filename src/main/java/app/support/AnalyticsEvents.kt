/*
 * Sends a named analytics event to both EventFlusher and Firebase Analytics. A key built from
 * name, session and id marks events already sent. The SDK must be initialized through SdkState
 * first, because until then every call throws.
 */
package app.support

import android.annotation.SuppressLint
import android.os.Bundle
import app.events.Event
import app.events.EventFlusher
import app.init.SdkState
import app.util.Logger
import app.events.SessionState
import com.dalvilio.garrysmod.modapk.App
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.concurrent.atomic.AtomicBoolean

object AnalyticsEvents {

    /**
     * Keys are name, session and id joined as one string. A true entry means that key has already
     * been sent.
     */
    val pendingEvents: MutableMap<String, AtomicBoolean> = mutableMapOf()

    @SuppressLint("MissingPermission")
    fun logEvent(name: String, session: String, bundle: Bundle, id: String) {
        // Null values are dropped from this map, which is used only for the debug log line.
        val bundleMap =
            bundle.keySet().associateWith { bundle.get(it) }.filterValues { it != null }
        if (session.isNotEmpty()) {
            // Repeats are suppressed only when session is non-empty. With an empty session, as
            // logAppEvent always passes, every call is sent again.
            if (pendingEvents[name + session + id]?.get() == true) return
        }
        Logger.d(
            SdkState::class.java.simpleName,
            "eventName: $name, bundle: $bundleMap"
        )
        val status = SdkState.initialized.get()
        // Throws when not initialized, so neither EventFlusher nor Firebase receives the event,
        // and the key is not recorded: the same event logged after the set-up still goes out.
        if (!status) throw IllegalArgumentException("Event has not init!")
        pendingEvents[name + session + id] = AtomicBoolean(true)
        SessionState.also {
            EventFlusher.addEvent(
                Event(
                    category = 2,
                    name = name,
                    bundle = bundle
                )
            )
        }
        FirebaseAnalytics.getInstance(App.instance).logEvent(name, bundle)

    }
}
