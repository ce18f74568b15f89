package altobserver

import alttracker.AltTrackerState
import android.content.Context
import android.os.Handler
import observer.SettingsObserver

/** The second tracker's settings observer: runs action on each system settings change. */
class AltSettingsObserver(handler: Handler, context: Context?, action: Runnable, trackerState: AltTrackerState) :
    SettingsObserver(handler, context, action, trackerState)
