/*
 * Each mode does one job over the shared SessionState and EventFlusher state; unknown modes do
 * nothing.
 */
package app.events

import util.PrefsStore
import java.util.UUID

/**
 * Event tasks: 3 restores the stored session when an activity is created, 5 saves the event store
 * to disk when an activity stops and starts a new store, 6 is the 15 s flush timer.
 */
class TrackerTask(private val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            3 -> {
                // A session already in memory wins over the saved one.
                if (SessionState.currentSession != null) return
                val prefs = PrefsStore.get(SessionState::class.java.simpleName).prefs
                // Without a saved session id nothing is restored; the times default to 0 and the
                // flag to false.
                val id = prefs.getString("session_id", null) ?: return
                SessionState.currentSession = SessionInfo(
                    UUID.fromString(id),
                    prefs.getLong("last_session_info_start_time", 0L),
                    prefs.getLong("last_session_info_end_time", 0L),
                    prefs.getBoolean("is_resume_from_background", false)
                )
            }
            5 -> {
                val store = EventFlusher.eventStore
                // The lock keeps other threads from changing events while they are written to
                // disk.
                synchronized(store) { EventFileStore.append(store.events) }
                EventFlusher.eventStore = EventStore()
            }
            6 -> {
                EventFlusher.flushFuture = null
                EventFlusher.flush(TriggerReason.TIMER)
            }
        }
    }
}
