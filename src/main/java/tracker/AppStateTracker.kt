/*
 * Derives foreground state from a count of started activities. Monitor, registered as lifecycle
 * callbacks, adds one on each start and takes one off on each stop. While running, it recomputes
 * the state and copies it to its listener's state, but only when it changes. The shared instance
 * owns one Monitor, and the set-up flips the started and running flags.
 */
package tracker

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * The app's foreground state (true while in the foreground). SdkInitializer starts [monitor] once
 * per process; the monitor reports each change here.
 */
class AppStateTracker {
    @Volatile
    @JvmField
    var started = false

    @Volatile
    @JvmField
    var state = false

    @JvmField
    val monitor = Monitor()

    /** The app is in the foreground while at least one of its activities is started. */
    class Monitor : Application.ActivityLifecycleCallbacks {
        @JvmField
        var listener: AppStateTracker? = null

        @JvmField
        var running = false

        @JvmField
        var state = false

        private var startedActivities = 0

        // A count above zero means foreground. For example, A starting B goes 1, 2, 1, so no
        // background state is ever reported.
        fun computeState(): Boolean = startedActivities > 0

        fun onStateChanged(state: Boolean) {
            listener?.state = state
        }

        override fun onActivityStarted(activity: Activity) {
            startedActivities++
            update()
        }

        override fun onActivityStopped(activity: Activity) {
            startedActivities--
            update()
        }

        private fun update() {
            // Before running is set, the count still changes but no state is reported.
            if (!running) return
            val newState = computeState()
            // Only a real change reaches onStateChanged, so repeated starts report nothing.
            if (newState != state) {
                state = newState
                onStateChanged(newState)
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    companion object {
        @JvmField
        val instance = AppStateTracker()
    }
}
