/*
 * Appends the given events to the file store when a send fails or reports false; a true result
 * leaves them unsaved.
 */
package app.events

import app.network.AppException
import app.network.ResultCallback

internal class FlushOnFailureCallback(
    private val events: List<Event>
) : ResultCallback<Boolean> {
    override fun onStart() {}
    override fun onSuccess(result: Boolean) {
        if (!result) {
            EventFileStore.append(events)
        }
    }
    override fun onFailure(error: AppException) {
        EventFileStore.append(events)
    }
}
