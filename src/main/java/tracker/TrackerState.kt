/*
 * Single shared instance via getInstance. settingsObserver lets SettingsObserver tell whether it
 * is the current one. The change time is written by Action and read across threads.
 */
package tracker

import observer.SettingsObserver

/** The tracker's process-wide state: the settings observer SdkInitializer installs and the last settings change. */
open class TrackerState protected constructor() {
    @JvmField
    var settingsObserver: SettingsObserver? = null

    /** System time of the last settings change, 0 before any. */
    @Volatile
    @JvmField
    var settingsChangedAt = 0L

    companion object {
        private val instance = TrackerState()

        @JvmStatic
        fun getInstance(): TrackerState = instance
    }
}
