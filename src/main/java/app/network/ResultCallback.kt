/*
 * Receives the start, the failure or the typed success of an asynchronous operation.
 */
package app.network

internal interface ResultCallback<T> {
    fun onStart()
    fun onFailure(exception: AppException)
    fun onSuccess(value: T)
}
