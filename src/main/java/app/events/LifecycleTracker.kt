/*
 * Activity lifecycle hooks that forward resume and pause to the Adjust SDK and hand session work
 * to background executors. A shared counter of resumed activities goes up on resume and down on
 * pause. Both resume and pause cancel any pending scheduled flush under the session lock before
 * queuing their own task.
 */
package app.events

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.adjust.sdk.Adjust

class LifecycleTracker : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        SessionState.executor.execute(TrackerTask(3))
    }
    override fun onActivityResumed(activity: Activity) {
        Adjust.onResume()
        SessionState.resumedCount.incrementAndGet()
        synchronized(SessionState.lock) {
            SessionState.pendingFlush?.cancel(false)
            SessionState.pendingFlush = null
        }
        SessionState.executor.execute(ContextTask(activity, 17))
    }

    override fun onActivityPaused(activity: Activity) {
        Adjust.onPause()
        // never let the resumed counter go below zero
        if (SessionState.resumedCount.decrementAndGet() < 0) {
            SessionState.resumedCount.set(0)
        }
        synchronized(SessionState.lock) {
            SessionState.pendingFlush?.cancel(false)
            SessionState.pendingFlush = null
        }
        // The pause time is taken here, on the callback thread, rather than when the queued task
        // later runs.
        val pausedAt = System.currentTimeMillis()
        SessionState.executor.execute(ActivityPausedTask(pausedAt))
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
        EventFlusher.executor.execute(TrackerTask(5))
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
    }
}
