/*
 * Forwards each reported event, unchanged, to EventFlusher.addEvent.
 */
package tracking

import app.events.Event
import app.events.EventFlusher

object EventReporter {
    fun report(event: Event) {
        EventFlusher.addEvent(event)
    }
}
