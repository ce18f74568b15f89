package altobserver

import alttracker.AltTrackerState
import android.content.Context
import android.database.ContentObserver
import android.os.Handler
import android.provider.Settings

/** The second tracker's settings observer: runs action on each system settings change. */
class AltSettingsObserver(
    handler: Handler,
    context: Context?,
    private val action: Runnable,
    private val trackerState: AltTrackerState
) : ContentObserver(handler) {
    init {
        context?.contentResolver?.registerContentObserver(Settings.System.CONTENT_URI, true, this)
    }

    override fun onChange(selfChange: Boolean) {
        // Only the observer its tracker state holds acts; one replaced by a later set-up stays quiet.
        if (trackerState.settingsObserver === this) {
            action.run()
        }
    }
}
