/*
 * Runs on the session executor when an activity pauses, saving pausedAt as the session's last
 * event time before deciding whether to schedule its end.
 */
package app.events

import java.util.concurrent.TimeUnit

/**
 * Records the pause time in the session; when no activity is resumed, the session ends after
 * SESSION_TIMEOUT unless an activity resumes first (LifecycleTracker cancels pendingFlush).
 */
class ActivityPausedTask(private val pausedAt: Long) : Runnable {
    override fun run() {
        val session = SessionState.currentSession ?: return
        session.sessionLastEventTime = pausedAt
        session.save()
        // Another activity is already resumed, so no end is scheduled.
        if (SessionState.resumedCount.get() > 0) return
        synchronized(SessionState.lock) {
            SessionState.pendingFlush = SessionState.executor.schedule({
                // Checked again when the timer fires, since an activity may have resumed during
                // the 60 s wait.
                if (SessionState.resumedCount.get() == 0) SessionState.currentSession = null
            }, SESSION_TIMEOUT, TimeUnit.MILLISECONDS)
        }
    }

    companion object {
        const val SESSION_TIMEOUT = 60_000L
    }
}
