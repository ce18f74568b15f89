/*
 * Adapts a callback expecting an API response into a Boolean callback, passing start and failure
 * through unchanged and reducing success to the response's isSuccess flag.
 */
package app.events

import app.network.AppException
import app.network.ApiResponse
import app.network.ResultCallback

internal class BooleanResultForwarder(
    delegate: FlushOnFailureCallback
) : ResultCallback<ApiResponse<Any>> {
    private val delegate: ResultCallback<Boolean> = delegate

    override fun onStart() {
        delegate.onStart()
    }

    override fun onFailure(error: AppException) {
        delegate.onFailure(error)
    }

    override fun onSuccess(result: ApiResponse<Any>) {
        delegate.onSuccess(result.isSuccess())
    }
}
