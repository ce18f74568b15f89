/*
 * Performs one HTTP exchange for an HttpRequest. openConnection2 opens and configures the
 * connection, sets the headers and streams the request body. RequestTask then connects, reads the
 * whole response into memory, wraps it in an HttpResponse and posts the outcome to its callback
 * through TaskRunner. Every HTTP status reaches onSuccess, which leaves status checks to the
 * callback; only thrown exceptions reach onFailure.
 */
package app.network

import util.NetworkTypeNames
import util.TaskRunner
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.security.SecureRandom
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager

internal class HttpExecutor(request: HttpRequest) {
    private val request: HttpRequest = request

    companion object {
        /**
         * Returns a configured connection that has already been sent its body, if the request
         * carries a body stream.
         */
        fun openConnection2(executor: HttpExecutor, request: HttpRequest): HttpURLConnection {
            var sSLSocketFactory: SSLSocketFactory?
            val openConnection = URL(request.url).openConnection() as HttpURLConnection
            // HTTPS connections take their socket factory and hostname verifier from
            // AppTrustManager and AppHostnameVerifier instead of the platform defaults.
            if (openConnection is HttpsURLConnection) {
                try {
                    val instance = SSLContext.getInstance("SSL")
                    instance.init(null, arrayOf<TrustManager>(AppTrustManager()), SecureRandom())
                    sSLSocketFactory = instance.socketFactory
                } catch (e: Exception) {
                    e.printStackTrace()
                    sSLSocketFactory = null
                }
                openConnection.sslSocketFactory = sSLSocketFactory
                openConnection.hostnameVerifier = AppHostnameVerifier()
            }
            val method = request.method
            // Only method code 2 turns on output, which the body write below needs.
            if (method == 2) {
                openConnection.doInput = true
                openConnection.doOutput = true
            }
            openConnection.requestMethod = NetworkTypeNames.methodName(method)
            // Connecting and reading each time out after 20 seconds.
            openConnection.connectTimeout = 20000
            openConnection.readTimeout = 20000
            openConnection.instanceFollowRedirects = true

            for ((key, value) in request.headers) {
                openConnection.setRequestProperty(key, value)
            }
            val body = request.body
            if (body != null) {
                // This is set after the request's own headers, so the body's content type replaces
                // one given under the same key.
                val contentType = body.contentType
                if (contentType != null) {
                    openConnection.setRequestProperty("content-type", contentType)
                }
            }
            // The header is sent only for a positive length; a length of 0 or below leaves it
            // unset.
            if ((body?.contentLength ?: 0L) > 0L) {
                openConnection.setRequestProperty("content-length", (body?.contentLength).toString())
            }
            if (body != null) {
                val stream = body.stream
                if (stream != null) {
                    // Copies the body in 8 KiB chunks until read returns -1; use then closes the
                    // buffered stream and, with it, the connection's output stream.
                    BufferedOutputStream(openConnection.outputStream).use { amp ->
                        val bArr = ByteArray(8192)
                        while (true) {
                            val read = stream.read(bArr)
                            if (read == -1) {
                                break
                            }
                            amp.write(bArr, 0, read)
                        }
                        amp.flush()
                    }
                }
            }

            return openConnection
        }
    }

    inner class RequestTask(val callback: ResultCallback<HttpResponse>) : Runnable {
        override fun run() {
            try {
                val openConnection = openConnection2(this@HttpExecutor, this@HttpExecutor.request)
                // If writing the body already opened the connection, this call has no effect.
                openConnection.connect()

                val request = this@HttpExecutor.request
                val responseCode = openConnection.responseCode
                val responseMessage = openConnection.responseMessage
                val contentType = openConnection.contentType
                val headerFields = openConnection.headerFields
                // Statuses of 400 and up carry their body on errorStream, which may be null; in
                // that case bytes stay null and ResponseBody receives null.
                val inputStream = if (responseCode >= 400) openConnection.errorStream else openConnection.inputStream
                var stream: ByteArrayOutputStream? = null
                var bytes: ByteArray? = null
                if (inputStream != null) {
                    try {
                        val output = ByteArrayOutputStream()
                        val buffer = ByteArray(8192)
                        while (true) {
                            val read = inputStream.read(buffer, 0, 8192)
                            if (read == -1) {
                                break
                            }
                            output.write(buffer, 0, read)
                        }
                        stream = output
                    } catch (e: IOException) {
                        // Reported below as the request's failure, with this message.
                        throw e
                    } finally {
                        // The stream is closed even after a read error; a failure to close is only
                        // printed and does not fail the request.
                        try {
                            inputStream.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                    // This is reached only after the loop ends normally, so stream has been set.
                    bytes = stream!!.toByteArray()
                }

                val response = HttpResponse(
                        request,
                        responseCode,
                        responseMessage,
                        contentType,
                        headerFields,
                        ResponseBody(bytes)
                    )

                // Both branches report through onSuccess; for statuses outside 200..299 the
                // connection is also disconnected after the callback runs.
                if (response.code in 200..299) {
                    TaskRunner.post { callback.onSuccess(response) }
                } else {
                    TaskRunner.post {
                        callback.onSuccess(response)
                        openConnection.disconnect()
                    }
                }
            } catch (e: Exception) {
                // Any exception, including connect or read timeouts and the rethrown read error,
                // becomes an HttpException with code -1 and the exception's message.
                e.printStackTrace()
                TaskRunner.post { callback.onFailure(HttpException(errorMessage = e.message)) }
            }
        }
    }

}
