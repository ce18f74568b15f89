/*
 * Describes a request body: an optional content type, a byte stream and the length HttpExecutor
 * sends.
 */
package app.network

import java.io.BufferedInputStream

internal class RequestBody(val contentType: String?, val stream: BufferedInputStream?, val contentLength: Long)
