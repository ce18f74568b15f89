/*
 * Runs as a Runnable, for example from SettingsObserver, and stamps the current time into the
 * matching tracker state.
 */
package support

import alttracker.AltTrackerState
import tracker.TrackerState

/** A small task chosen by code: 9 notes a settings change in TrackerState, 13 in AltTrackerState. */
class Action(@JvmField val code: Int) : Runnable {
    override fun run() {
        // Any other code does nothing.
        when (code) {
            9 -> TrackerState.getInstance().settingsChangedAt = System.currentTimeMillis()
            13 -> AltTrackerState.getInstance().settingsChangedAt = System.currentTimeMillis()
        }
    }
}
