/*
 * Keeps exactly one AltTrackerState, reachable from Java as a static getInstance() call; the
 * private constructor stops a second one being made.
 */
package alttracker

import tracker.TrackerState

/** The second tracker's state (SdkInitializer mode 1), kept apart from tracker.TrackerState's instance. */
class AltTrackerState private constructor() : TrackerState() {
    companion object {
        private val instance = AltTrackerState()

        @JvmStatic
        fun getInstance(): AltTrackerState = instance
    }
}
