/*
 * Drives the event pipeline end to end against a local EventServer. Logged events are queued in
 * EventFlusher's store and sent by a timed or explicit flush. When a send fails they are saved to
 * EventFileStore and resent by a later flush. SdkState.config and EventClient.requestConfig are
 * global, so setUp saves them and points the config at the test server, and tearDown puts them
 * back. reset clears every static queue, timer and session before and after each test, and tests
 * call drain to wait for queued executor jobs before asserting.
 */
package events

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import androidx.core.os.bundleOf
import app.ads.PromoSettings
import app.events.ActivityPausedTask
import app.events.BooleanResultForwarder
import app.events.Event
import app.events.EventFlusher
import app.events.FlushOnFailureCallback
import app.events.LifecycleTracker
import app.events.SessionInfo
import app.events.SessionState
import app.events.TriggerReason
import app.init.SdkState
import app.network.ApiClient
import app.network.AppException
import app.network.AppPrefs
import app.network.GaidProvider
import app.network.HttpException
import app.network.HttpExecutor
import app.network.HttpRequest
import app.network.HttpResponse
import app.network.JsonResponseHandler
import app.network.RequestBody
import app.network.ResponseBody
import app.network.ResultCallback
import app.support.AnalyticsEvents
import app.support.AnalyticsLogger
import attribution.AttributionClient
import client.EventClient
import app.events.TrackerTask
import app.events.EventStore
import app.events.EventFileStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import request.RequestConfig
import sdkconfig.SdkConfig
import server.EventServer
import util.NetworkTypeNames
import java.io.BufferedInputStream
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.TreeMap
import java.util.concurrent.TimeUnit

/**
 * The server and the SDK config get the same key, so the server accepts the batches the SDK signs
 * with it.
 */
private const val KEY = "test-key"

@RunWith(RobolectricTestRunner::class)
class EventsTest {
    private lateinit var server: EventServer
    private lateinit var appConfig: SdkConfig
    private var appRequestConfig: RequestConfig? = null

    @Before
    fun setUp() {
        // Port 0 lets the socket layer pick a free port, which serverUrl reads back from
        // server.port.
        server = EventServer(0, KEY).start()
        // Both globals are kept here so tearDown can restore them after the test has overwritten
        // them.
        appConfig = SdkState.config
        appRequestConfig = EventClient.requestConfig
        SdkState.config = SdkConfig(serverUrl(), KEY)
        // Without this flag AnalyticsEvents.logEvent throws, as the rules test below shows.
        SdkState.initialized.set(true)
        // Runs whatever is already posted to the main looper before the queues are cleared.
        shadowOf(Looper.getMainLooper()).idle()
        reset()
    }

    @After
    fun tearDown() {
        // reset drains queued jobs first, while the config still points at this test's server.
        reset()
        EventClient.requestConfig = appRequestConfig
        SdkState.config = appConfig
        server.stop()
    }

    /**
     * Draining comes first so that no queued job re-arms a timer or refills the store after they
     * are cleared. cancel(false) lets a flush that is already running finish. The results of the
     * final takeAll are thrown away: it only empties the saved-event files.
     */
    private fun reset() {
        drain()
        EventFlusher.flushFuture?.cancel(false)
        EventFlusher.flushFuture = null
        EventFlusher.eventStore = EventStore()
        EventFlusher.sessionId = null
        SessionState.pendingFlush?.cancel(false)
        SessionState.pendingFlush = null
        SessionState.currentSession = null
        SessionState.currentScreen = null
        SessionState.resumedCount.set(0)
        EventFileStore.takeAll()
    }

    private fun serverUrl() = "http://127.0.0.1:${server.port}"

    private fun drain() {
        // Each get blocks until the empty job has run on that executor, so jobs submitted before
        // it have been picked up.
        EventFlusher.executor.submit {}.get()
        SessionState.executor.submit {}.get()
    }

    /**
     * Running flush on the flusher's own executor keeps it in line with the other flusher jobs;
     * get waits for it to end.
     */
    private fun flushNow() = EventFlusher.executor.submit { EventFlusher.flush(TriggerReason.EXPLICIT) }.get()

    /**
     * Polls for up to 10 seconds, idling the main looper on each round because results are
     * delivered there, and sleeps 20 ms between checks. Otherwise it fails with "timed out".
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    // The jobs

    @Test
    fun loggedEventReachesTheServerWhenTheTimerFires() {
        // With AppPrefs.did empty, the batch is expected to carry the GAID as its did.
        GaidProvider.gaid = "gaid-1"
        AppPrefs.did = ""
        AnalyticsLogger.logEventWithDefaults("open_home", bundleOf("tab" to "mods"))
        drain()
        val timer = EventFlusher.flushFuture!!
        // Logging an event arms a flush timer that is 10 to 15 seconds away.
        assertTrue(timer.getDelay(TimeUnit.SECONDS) in 10L..15L)
        // Instead of waiting for the timer, the test cancels it and runs TrackerTask(6) on the
        // flusher's executor. The assertion shows the task leaves a different future in
        // flushFuture.
        timer.cancel(false)
        EventFlusher.executor.submit(TrackerTask(6)).get()
        assertNotSame(timer, EventFlusher.flushFuture)
        waitFor { server.events.isNotEmpty() }
        assertEquals("open_home", server.events[0]["event"])
        assertEquals(mapOf("tab" to "mods"), server.events[0]["data"])
        assertEquals("gaid-1", server.batches[0]["did"])
    }

    @Test
    fun moreThan100EventsFlushAtOnce() {
        // 101 events are more than 100, so a flush starts without the timer, and all 101 arrive in
        // one batch.
        repeat(101) { EventFlusher.addEvent(Event(2, "e$it", Bundle())) }
        waitFor { server.events.size == 101 }
        assertEquals(1, server.batches.size)
    }

    @Test
    fun offlineBatchIsSavedAndSentByTheNextFlush() {
        // The .invalid domain never resolves, so this first flush fails and the batch is kept for
        // later.
        SdkState.config = SdkConfig("http://events.invalid", KEY)
        EventFlusher.eventStore.events += Event(2, "offline", Bundle())
        flushNow()
        SdkState.config = SdkConfig(serverUrl(), KEY)
        // The second flush, now aimed at the live server, sends the batch that the failed flush
        // saved.
        flushNow()
        waitFor { server.events.isNotEmpty() }
        assertEquals(listOf("offline"), server.events.map { it["event"] })
    }

    @Test
    fun aNewSessionFlushesTheEvents() {
        val tracker = LifecycleTracker()
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        tracker.onActivityResumed(activity)
        drain()
        val first = SessionState.currentSession!!
        EventFlusher.addEvent(Event(2, "in_first", Bundle()))
        tracker.onActivityPaused(activity)
        drain()
        // Moving the last event time back past SESSION_TIMEOUT makes the next resume start a new
        // session. Starting it flushes in_first, which is why both events arrive in order.
        first.sessionLastEventTime -= ActivityPausedTask.SESSION_TIMEOUT + 1
        tracker.onActivityResumed(activity)
        drain()
        assertNotEquals(first.sessionId, SessionState.currentSession!!.sessionId)
        EventFlusher.addEvent(Event(2, "in_second", Bundle()))
        waitFor { server.events.size == 2 }
        assertEquals(listOf("in_first", "in_second"), server.events.map { it["event"] })
    }

    @Test
    fun sessionIsRestoredContinuedAndPausedAndStopSavesTheStore() {
        // The session is saved with the current time, inside the timeout, so onActivityCreated
        // restores it rather than starting a new one.
        val stored = SessionInfo(sessionLastEventTime = System.currentTimeMillis()).apply { save() }
        val tracker = LifecycleTracker()
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        tracker.onActivityCreated(activity, null)
        drain()
        assertEquals(stored, SessionState.currentSession)
        tracker.onActivityResumed(activity)
        drain()
        assertEquals(stored.sessionId, SessionState.currentSession!!.sessionId)
        assertEquals(Activity::class.java.name, SessionState.currentScreen!!.name)
        val pausedAt = System.currentTimeMillis()
        tracker.onActivityPaused(activity)
        drain()
        assertTrue(SessionState.currentSession!!.sessionLastEventTime >= pausedAt)
        // Pausing schedules pendingFlush. The next resume cancels and clears it right away, with
        // no drain before the check.
        assertNotNull(SessionState.pendingFlush)
        tracker.onActivityResumed(activity)
        assertNull(SessionState.pendingFlush)

        EventFlusher.eventStore.events += Event(2, "kept", Bundle())
        // Stopping the activity moves the queued events out of the store and into EventFileStore.
        tracker.onActivityStopped(activity)
        drain()
        assertEquals(0, EventFlusher.eventStore.size())
        assertEquals(listOf("kept"), EventFileStore.takeAll().map { it.name })
    }

    @Test
    fun attributionIsStoredAndSentWithTheNextBatch() {
        // Clearing the stored promo state makes EventClient fetch attribution again.
        PromoSettings.stored = false
        PromoSettings.source = ""
        // The referrer has a space and a plus sign; the expected values show that both decode to
        // spaces.
        AppPrefs.referrer = "utm_source=google-play&utm_campaign=spring sale&utm_content=banner+1"
        EventFlusher.eventStore.events += Event(1, "AppInstall", Bundle())
        flushNow()
        // Before attribution is stored, the flush leaves the AppInstall event in the store.
        assertEquals(listOf("AppInstall"), EventFlusher.eventStore.events.map { it.name })

        EventClient.requestConfig = RequestConfig(RequestConfig.Builder().apply { host = serverUrl(); key = KEY })
        EventClient.start()
        // Waits for PromoSettings.isDisabled() to turn true after EventClient.start has run
        // against the test server.
        waitFor { PromoSettings.isDisabled() }
        assertEquals("google-play", PromoSettings.source)
        assertEquals("spring sale", PromoSettings.campaign)
        assertEquals("banner 1", PromoSettings.creative)

        // This flush sends the held event, and the batch now carries promo_source and
        // promo_campaign.
        flushNow()
        waitFor { server.events.isNotEmpty() }
        assertEquals("AppInstall", server.events[0]["event"])
        assertEquals("google-play", server.batches[0]["promo_source"])
        assertEquals("spring sale", server.batches[0]["promo_campaign"])
    }

    // The rules

    @Test
    fun analyticsEventsNeedsTheSetUpAndDropsRepeatsWithinASession() {
        // While the flag is false, logEvent throws IllegalArgumentException for both the session
        // and the session-less call.
        SdkState.initialized.set(false)
        try {
            val e = assertThrows(IllegalArgumentException::class.java) {
                AnalyticsEvents.logEvent("early", "", Bundle(), "")
            }
            assertEquals("Event has not init!", e.message)
            assertThrows(IllegalArgumentException::class.java) { AnalyticsEvents.logEvent("early_s", "session-0", Bundle(), "1") }
        } finally {
            SdkState.initialized.set(true)
        }
        // Refused before the set-up, it still goes out after it.
        AnalyticsEvents.logEvent("early_s", "session-0", Bundle(), "1")
        // Two calls with the same name, session and id keep one event. The session-less pair keeps
        // both, and early_s, refused earlier, is accepted now.
        repeat(2) { AnalyticsEvents.logEvent("repeat_s", "session-1", Bundle(), "7") }
        repeat(2) { AnalyticsEvents.logEvent("repeat_n", "", Bundle(), "") }
        drain()
        assertEquals(listOf("early_s", "repeat_s", "repeat_n", "repeat_n"), EventFlusher.eventStore.events.map { it.name })
    }

    @Test
    fun signIsWhatTheServerRecomputes() {
        EventClient.requestConfig = RequestConfig(RequestConfig.Builder().apply { host = serverUrl(); key = "k1" })
        // The referrer mixes a space, a plus, an equals sign and a percent sign, to test that the
        // body encoding round-trips.
        AppPrefs.referrer = "utm_source=a b&utm_campaign=c+d=e%"
        val body = AttributionClient.buildRequestContent(hashMapOf("extra" to "x&y"))
        // Splitting on & works because keys and values are URL-encoded, which is shown by extra
        // coming back as x&y.
        val fields = body.split("&").associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
        }
        assertEquals(AppPrefs.referrer, fields["rf"])
        assertEquals("x&y", fields["extra"])
        // The server's rule: every field except sign, sorted by key, joined as key=value with &,
        // then the key appended and hashed with MD5 in lowercase hex. For example, extra=x and
        // rf=r give "extra=x&rf=rk1".
        val text = TreeMap(fields - "sign").entries.joinToString("&") { "${it.key}=${it.value}" } + "k1"
        val md5 = MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
        assertEquals(md5, fields["sign"])
    }

    @Test
    fun eventKeepsOnlyPlainValues() {
        val bundle = Bundle().apply {
            putBoolean("b", true)
            putInt("i", 3)
            putDouble("d", 1.5)
            putString("s", "x")
            putStringArray("arr", arrayOf("a"))
            putStringArray("empty", arrayOf())
            putString("none", null)
            putBundle("nested", Bundle())
        }
        // Boolean, int, double, string and non-empty string array values are kept. The empty
        // array, the null string and the nested Bundle are dropped.
        assertEquals(setOf("b", "i", "d", "s", "arr"), Event(2, "n", bundle).data.keys)
    }

    @Test
    fun networkTypeNames() {
        assertEquals(
            listOf("ethernet", "wifi", "5g", "4g", "3g", "2g", "unknown", "none"),
            (1..8).map { NetworkTypeNames.nameOf(it).substring(8).lowercase() }
        )
    }

    @Test
    fun httpExecutorHandsOnNon2xxAnswersAndReportsExceptions() {
        val got = mutableListOf<Any>()
        val callback = object : ResultCallback<HttpResponse> {
            override fun onStart() {}
            override fun onFailure(exception: AppException) { got += exception }
            override fun onSuccess(value: HttpResponse) { got += value }
        }
        fun post(url: String) {
            val bytes = "a=b".toByteArray()
            val body = RequestBody("application/x-www-form-urlencoded", BufferedInputStream(bytes.inputStream()), bytes.size.toLong())
            // RequestTask runs on the test thread. Idling the main looper then delivers the
            // callback.
            HttpExecutor(HttpRequest(url, 2, emptyMap(), body)).RequestTask(callback).run()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // The unsigned a=b body is refused with a 403 that says "wrong sign". It still reaches
        // onSuccess as a response, not onFailure.
        post("${serverUrl()}/api/v1/event")
        val refused = got.single() as HttpResponse
        assertEquals(403, refused.code)
        assertTrue(String(refused.body.bytes!!).contains("wrong sign"))

        got.clear()
        // With the server stopped the connection fails, and the callback gets an HttpException
        // through onFailure.
        server.stop()
        post("${serverUrl()}/api/v1/event")
        assertTrue(got.single() is HttpException)
    }

    @Test
    fun jsonHandlerSavesTheEventsUnlessTheAnswerIsJsonWithCodeZero() {
        // The handler's failure path saves the single event "e" to EventFileStore. The returned
        // names are therefore empty only when the answer counted as success.
        fun answer(code: Int, type: String?, json: String): List<String> {
            val request = HttpRequest("http://unused", 2, emptyMap(), null)
            val handler = JsonResponseHandler(
                BooleanResultForwarder(FlushOnFailureCallback(listOf(Event(2, "e", Bundle())))), ApiClient(request)
            )
            handler.onSuccess(HttpResponse(request, code, "m", type, emptyMap(), ResponseBody(json.toByteArray())))
            return EventFileStore.takeAll().map { it.name }
        }
        // Only a 200 answer with a JSON content type (matched ignoring case and parameters) and a
        // complete body whose c is 0 counts as success.
        assertEquals(emptyList<String>(), answer(200, "Application/JSON; charset=utf-8", """{"c":0,"m":"ok"}"""))
        assertEquals(listOf("e"), answer(200, "text/html", """{"c":0}"""))
        assertEquals(listOf("e"), answer(200, "application/json", """{"c":7,"m":"no"}"""))
        assertEquals(listOf("e"), answer(500, "application/json", """{"c":0}"""))
        assertEquals(listOf("e"), answer(200, "application/json", """{"c":0"""))
        assertEquals(listOf("e"), answer(200, "application/json", ""))
    }
}
