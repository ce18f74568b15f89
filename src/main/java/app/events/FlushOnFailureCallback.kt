package app.events

import app.network.ApiError
import app.network.ResultCallback

internal class FlushOnFailureCallback(
    private val events: List<Event>
) : ResultCallback<Boolean> {
    override fun onStart() {}
    /**
     * A false result and a failure make the same call with the same events.
     */
    override fun onSuccess(result: Boolean) {
        if (!result) {
            kotlin.jvm.internal.j_2.s.T(events)
        }
    }
    override fun onFailure(error: ApiError) {
        kotlin.jvm.internal.j_2.s.T(events)
    }
}
