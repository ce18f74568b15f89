/*
 * Registers itself for changes under Settings.System as soon as it is constructed. On each change
 * it runs the action, but only while its tracker state still points to it.
 */
package observer

import android.content.Context
import android.database.ContentObserver
import android.os.Handler
import android.provider.Settings
import tracker.TrackerState

/** Watches the system settings and runs action on each change, on handler's thread. */
open class SettingsObserver(
    handler: Handler,
    context: Context?,
    private val action: Runnable,
    private val trackerState: TrackerState
) : ContentObserver(handler) {
    init {
        // notifyForDescendants true also reports changes to URIs below the settings URI. With a
        // null context nothing is registered.
        context?.contentResolver?.registerContentObserver(Settings.System.CONTENT_URI, true, this)
    }

    override fun onChange(selfChange: Boolean) {
        // Only the observer its tracker state holds acts; one replaced by a later set-up stays quiet.
        if (trackerState.settingsObserver === this) {
            action.run()
        }
    }
}
