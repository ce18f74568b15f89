/*
 * Holds events in a plain list; TrackerTask locks the store itself before reading it.
 */
package app.events

/** The in-memory event store: the events waiting for the next flush. */
class EventStore {
    val events: MutableList<Event> = ArrayList()

    fun size(): Int = events.size
}
