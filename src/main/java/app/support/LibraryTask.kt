/*
 * Carries up to three arguments into a Runnable so that one call can be posted and made later on
 * another thread; mode picks the call, and d, e and f are reinterpreted for that case. Nothing is
 * checked when the task is built.
 */
package app.support

import com.applovin.exoplayer2.b.g_2
import com.google.android.gms.common.util.BiConsumer
import events.Payload
import app.network.HttpException
import app.network.HttpExecutor
import app.network.HttpResponse
import java.net.HttpURLConnection

/**
 * Runs one call chosen by mode, casting d, e and f to the types that case expects. A mismatched
 * argument throws ClassCastException only when the task runs.
 */
class LibraryTask(
    @JvmField val d: Any?,
    @JvmField val e: Any?,
    @JvmField val mode: Int,
    @JvmField val f: Any?
) : Runnable {

    override fun run() {
        when (mode) {
            // Modes 0 to 3 pass d, e and f straight to a static method in the same order.
            0 -> g_2.a_2.f(d as g_2.a_2, e as com.applovin.exoplayer2.v_2, f as com.applovin.exoplayer2.c.h_2)
            1 -> com.applovin.exoplayer2.d.g_2.a_2.a(
                d as com.applovin.exoplayer2.d.g_2.a_2,
                e as com.applovin.exoplayer2.d.g_2,
                f as Exception
            )
            2 -> com.applovin.exoplayer2.h.q_2.a_2.c(
                d as com.applovin.exoplayer2.h.q_2.a_2,
                e as com.applovin.exoplayer2.h.q_2,
                f as com.applovin.exoplayer2.h.m_2
            )
            3 -> com.applovin.exoplayer2.m.n_2.a_2.c(
                d as com.applovin.exoplayer2.m.n_2.a_2,
                e as com.applovin.exoplayer2.v_2,
                f as com.applovin.exoplayer2.c.h_2
            )
            4 -> {
                // Generic types are not checked at runtime, so a wrongly typed consumer fails only
                // inside accept.
                @Suppress("UNCHECKED_CAST")
                val biConsumer = d as BiConsumer<String, Payload>
                // A key that is not a String or an f that is not a Payload throws here, before
                // accept is called.
                val key = e as String
                val payload = f as Payload
                biConsumer.accept(key, payload)
            }
            else -> {
                // Reached for every mode outside 0..4.
                val task = d as HttpExecutor.RequestTask
                val response = e as HttpResponse
                val connection = f as HttpURLConnection
                // Only the status code decides: a 204 reaches onSuccess, while a 304 or a 404
                // reaches onFailure with an HttpException.
                val responseCode = response.code
                // A status outside 200..299 gives an exception built from the response's own code
                // and message; a 2xx response is handed on as a success.
                var exception: HttpException? = if (responseCode !in 200..299) {
                    HttpException(responseCode, response.message)
                } else {
                    null
                }
                // Exactly one of onSuccess and onFailure runs per task; the return keeps a success
                // from also reaching onFailure.
                if (exception == null) {
                    task.callback.onSuccess(response)
                    return
                }
                task.callback.onFailure(exception)
            }
        }
    }
}
