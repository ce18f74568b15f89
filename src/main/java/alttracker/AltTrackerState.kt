package alttracker

import altobserver.AltSettingsObserver

/** The second tracker's state (SdkInitializer mode 1), kept apart from tracker.TrackerState. */
class AltTrackerState private constructor() {
    @JvmField
    var settingsObserver: AltSettingsObserver? = null

    /** System time of the last settings change, 0 before any. */
    @Volatile
    @JvmField
    var settingsChangedAt = 0L

    companion object {
        private val instance = AltTrackerState()

        @JvmStatic
        fun getInstance(): AltTrackerState = instance
    }
}
