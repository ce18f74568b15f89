/*
 * Checks two classes that dispatch on an integer code. LibraryCallback's code chooses what each
 * interface method does, and LibraryTask's code chooses what run() does with its arguments. Each
 * test builds the object with one code and checks the effect through the objects it was handed.
 */
package lib

import android.app.Application
import app.support.LibraryCallback
import androidx.core.os.bundleOf
import org.robolectric.RuntimeEnvironment
import app.network.AppException
import app.network.HttpException
import app.network.HttpExecutor
import app.network.HttpRequest
import app.network.HttpResponse
import app.network.ResponseBody
import app.network.ResultCallback
import app.support.LibraryTask
import com.google.android.gms.common.util.BiConsumer
import events.Payload
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class LibraryCallbacksTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun interpolatorCodesUseTheServedCurves() {
        // Code 3 returns its input unchanged. Codes 0 to 6 give seven different values at 0.3, so
        // each code has its own curve.
        assertEquals(0.3f, LibraryCallback(3).getInterpolation(0.3f))
        assertEquals(7, (0..6).map { LibraryCallback(it).getInterpolation(0.3f) }.toSet().size)
    }

    @Test
    fun libraryCallbackDispatchesByCode() {
        // The listener records every int event that the dispatcher passes on.
        val events = ArrayList<Int>()
        val dispatcher = com.applovin.exoplayer2.d.g_2.a_2()
        dispatcher.listeners.add(object : com.applovin.exoplayer2.d.g_2 {
            override fun a(event: Int) {
                events.add(event)
            }

            override fun a(error: Exception) {}
        })
        // Codes 11, 12 and 0 make the dispatcher report 1, 2 and 0, in that order.
        LibraryCallback(11).accept(dispatcher)
        LibraryCallback(12).accept(dispatcher)
        LibraryCallback(0).accept(dispatcher)
        assertEquals(listOf(1, 2, 0), events)

        // Code 10 turns the bundle into a com.applovin.exoplayer2.b.d_2 that holds the same
        // values.
        val value = LibraryCallback(10).fromBundle(bundleOf("usage" to 1))
        assertTrue(value is com.applovin.exoplayer2.b.d_2)
        assertEquals(1, value.values.getInt("usage"))

        // With code 2, e returns a j3.d_2 that holds the given application and the key "app".
        val heartBeats = LibraryCallback(2).e(p2.r_2(app, j2.d_2("app"))) as j3.d_2
        assertSame(app, heartBeats.context)
        assertEquals("app", heartBeats.key)

        val cause = RuntimeException("locked")
        // Code 28 throws a y0.a_2 whose cause is the exception that was passed in.
        assertSame(cause, assertThrows(y0.a_2::class.java) { LibraryCallback(28).apply(cause) }.cause)
    }

    @Test
    fun libraryTaskDispatchesAndReportsHttpResults() {
        val received = ArrayList<String>()
        val payload = Payload(mapOf("a" to 1))
        // Code 4 passes the key and the exact payload object to the consumer.
        LibraryTask(BiConsumer<String, Payload> { key, value -> if (value === payload) received.add(key) }, "open", 4, payload).run()
        assertEquals(listOf("open"), received)

        val results = ArrayList<Any>()
        val request = HttpRequest("http://localhost/", 1, emptyMap(), null)
        val task = HttpExecutor(request).RequestTask(object : ResultCallback<HttpResponse> {
            override fun onStart() {}
            override fun onFailure(exception: AppException) {
                results.add(exception)
            }
            override fun onSuccess(value: HttpResponse) {
                results.add(value.code)
            }
        })
        // The connection's connect and disconnect do nothing, so no network is used.
        val connection = object : HttpURLConnection(URL("http://localhost/")) {
            override fun connect() {}
            override fun disconnect() {}
            override fun usingProxy() = false
        }
        for (code in listOf(404, 200)) {
            // With code 5, a 404 response reaches onFailure as an equal HttpException, and a 200
            // response reaches onSuccess.
            LibraryTask(task, HttpResponse(request, code, "Not Found", null, null, ResponseBody(null)), 5, connection).run()
        }
        assertEquals(listOf(HttpException(404, "Not Found"), 200), results)
    }
}
