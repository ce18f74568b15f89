/*
 * Processes one event on an executor: action 0 sends it at once, and any other action queues it in
 * the shared store, then decides whether to flush now or later. Queued events flush when the store
 * passes 100 entries or when the session id changes. Otherwise a single 15-second timer is
 * started, unless one is already pending.
 */
package app.events

import java.util.concurrent.TimeUnit

class EventTask internal constructor(private val event: Event, private val action: Int) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                EventFlusher.sendEvents(TriggerReason.IMMEDIATELY, listOf(event))
            }
            else -> {
                if (EventFlusher.sessionId == null) {
                    EventFlusher.sessionId = SessionState.currentSession?.sessionId
                }
                synchronized(EventFlusher.eventStore) {
                    EventFlusher.eventStore.events.add(event)
                }

                // With 101 stored events this flushes, and the session check below runs only when
                // the threshold was not reached.
                if (EventFlusher.eventStore.size() > 100) {
                    EventFlusher.flush(TriggerReason.EVENT_THRESHOLD)
                } else if (EventFlusher.sessionId != null && EventFlusher.sessionId != SessionState.currentSession?.sessionId) {
                    EventFlusher.sessionId = SessionState.currentSession?.sessionId
                    EventFlusher.flush(TriggerReason.SESSION_CHANGE)
                } else {
                    // schedule a delayed flush unless one is already pending
                    if (EventFlusher.flushFuture == null) {
                        EventFlusher.flushFuture = EventFlusher.executor.schedule(
                            TrackerTask(6), 15, TimeUnit.SECONDS)
                    }
                }
            }
        }
    }
}
