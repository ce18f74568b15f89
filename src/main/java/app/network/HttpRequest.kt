/*
 * Holds a request's URL, numeric method code, headers and optional body for HttpExecutor.
 */
package app.network

internal class HttpRequest(
    val url: String,
    val method: Int,
    headers: Map<String, String>,
    val body: RequestBody?
) {
    val headers: Map<String, String> = headers

    internal class Builder {
        val defaultHeaders: Map<String, String> = emptyMap()
    }
}
