/*
 * Robolectric tests of the ad flow: load retries and loads skipped while the activity reference is
 * gone. They also cover show failures, the interstitial counter gate, banner placement, the
 * app-open show on foreground and the analytics mapping. Each test starts from resetAds and swaps
 * a RecordingSink in as the global log sink, so assertions read the ordered log types and params.
 * The helpers defined at the top are shared with AdRulesTest.
 */
package ads

import android.app.Activity
import android.os.Looper
import android.widget.FrameLayout
import app.ads.BannerHelper
import app.ads.InterstitialHelper
import app.ads.admob.AdmobOpenAdController
import app.ads2.AdController
import app.ads2.AdController.LogEventSink.LogParams
import app.ads2.AdControllerRegistry
import app.ads2.AdSdkHolder
import app.ads2.ValueListener.SimpleValueListener
import app.ads3.MaxAdSession
import app.ads4.BannerAd
import app.ads4.InterstitialAd
import app.ads4.NativeAd
import app.prefs.AdPrefs
import app.support.RemoteConfigKeys
import com.applovin.mediation.MaxAd
import com.dalvilio.garrysmod.modapk.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import listener.AdEventListener
import java.lang.reflect.Proxy
import java.time.Duration

/** Keeps every ad log; installed as AdSdkHolder.mLogEvent before the controllers are built. */
class RecordingSink : AdController.LogEventSink {
    /**
     * Each entry is a log type with its params, in call order.
     */
    val logs = mutableListOf<Pair<Int, LogParams?>>()
    /**
     * Just the types, e.g. [1, 3] for a load followed by a failed load.
     */
    val types get() = logs.map { it.first }
    override fun log(type: Int, params: LogParams?, extra: Any?) {
        logs += type to params
    }
}

/** Collects the codes a session reports, onEvent (5, 6) and onResult alike. */
class Codes : SimpleValueListener<MaxAdSession>() {
    /**
     * Both callback kinds append to one list, so their relative order is kept.
     */
    val codes = mutableListOf<Int>()
    override fun onResult(type: Int, value: MaxAdSession) { codes += type }
    override fun onEvent(type: Int, value: MaxAdSession) { codes += type }
}

/**
 * Clears the shared static ad state, so a test does not see controllers, the SDK flag, the
 * started-activity count or helper sessions left by another test.
 */
fun resetAds() {
    AdControllerRegistry.controllers.clear()
    AdController.sdkInitialized = false
    AdSdkHolder.activityCounter.value.startedCount = 0
    InterstitialHelper.interstitialAd = null
    BannerHelper.bannerSession = null
    BannerHelper.bannerContainer = null
}

/**
 * Created, started and resumed, so ad code sees a live foreground activity.
 */
fun startedActivity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

/**
 * Runs everything already due on the main looper without advancing its clock.
 */
fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

@RunWith(RobolectricTestRunner::class)
class AdJobsTest {
    private val sink = RecordingSink()
    private lateinit var appSink: AdController.LogEventSink

    @Before
    fun setUp() {
        resetAds()
        // The sink App installed is kept so adLogReachesTheAnalyticsEvent can check and restore
        // it.
        appSink = AdSdkHolder.mLogEvent
        AdSdkHolder.mLogEvent = sink
    }

    /** Runs the main looper, its clock keeping pace, until the SDK's answer (from its own threads) has arrived. */
    private fun waitFor(condition: () -> Boolean) {
        // A 30 second wall-clock deadline, since the answer comes from real SDK threads.
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(50)
            // Advances the looper clock too, so posted delays keep step with real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }

    @Test
    fun failedMaxLoadIsRetriedAfterTheBackoff() {
        val codes = Codes()
        val session = MaxAdSession(startedActivity(), 3, "retry-unit", codes)
        session.load(true)
        val controller = session.adController as InterstitialAd
        // Code 6 arrives once the load has failed.
        waitFor { 6 in codes.codes }

        // Only the load (1) and the failed load (3) so far, with no retry yet.
        assertEquals(listOf(1, 3), sink.types)
        // A 25,000 ms timeout, which gives the retry's log level 1.
        assertEquals(25_000L, controller.timeoutMillis)
        // After 4 s no retry has been logged; after 5 s in all, a new load (1) appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4_000))
        assertEquals(2, sink.logs.size)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_000))
        assertEquals(1, sink.logs[2].first)
        assertEquals(1, sink.logs[2].second!!.logLevel)
    }

    @Test
    fun loadSkippedForACollectedActivityRunsOnceAttachedAgain() {
        val activity = startedActivity()
        // Each pair is a controller plus a reader for its SDK object, covering interstitial,
        // native and banner.
        val controllers = listOf(
            AdControllerRegistry.getOrCreateCachedController("collected-inter") to { c: AdController -> (c as InterstitialAd).interstitialAd },
            AdControllerRegistry.newCachedController("collected-native") to { c: AdController -> (c as NativeAd).loader },
            AdControllerRegistry.newController("collected-banner") to { c: AdController -> (c as BannerAd).adView },
        )
        for ((controller, instance) in controllers) {
            sink.logs.clear()
            controller.attachActivity(activity, 1)
            // Clearing the weak reference makes the controller see a collected activity, so
            // onReset must create no SDK object.
            controller.activityRef!!.clear()
            controller.onReset()
            assertNull(instance(controller))
            // After reattaching, onReset builds the object, and the sink ends with exactly two
            // type 1 logs for this controller.
            controller.attachActivity(activity, 1)
            controller.onReset()
            assertEquals(listOf(1, 1), sink.types)
            assertNotNull(instance(controller))
        }
    }

    @Test
    fun showWhenNotReadyReportsItsCode() {
        // Kept as a controller so the test can start the activity between the two shows.
        val activity = Robolectric.buildActivity(Activity::class.java).create()
        val codes = Codes()
        val session = MaxAdSession(activity.get(), 4, "not-ready-unit", codes)
        // No activity started yet, then started with nothing loaded.
        session.showAd(true)
        activity.start()
        session.showAd(true)

        // 8 for the unstarted case, then 4 for nothing loaded.
        assertEquals(listOf(8, 4), codes.codes)
        // Both attempts log as show failures (6). The reason is in the params' currency field,
        // which reaches analytics as err_msg.
        assertEquals(listOf(6, 6), sink.types)
        assertEquals(listOf("AD_CLOSE_TERM", "AD_NOT_READY"), sink.logs.map { it.second!!.currency })
    }

    @Test
    fun interstitialGateSkipsIntIntervalCallsThenShows() {
        val activity = startedActivity()
        // With int_interval 2, the first two calls are skipped: close runs at once and the counter
        // goes 0, 1, 2.
        RemoteConfigKeys.int_interval = 2
        RemoteConfigKeys.interstitial = "gate-unit"
        AdPrefs.interCounter = 0
        var closes = 0
        repeat(2) { InterstitialHelper.showInterstitial(activity, 4) { closes++ } }
        assertEquals(2, closes)
        assertEquals(2, AdPrefs.interCounter)

        // Due, but the MAX interstitial is not ready (4): close runs, the counter stays due.
        InterstitialHelper.showInterstitial(activity, 4) { closes++ }
        assertEquals(3, closes)
        assertEquals(2, AdPrefs.interCounter)

        // A controller that shows (10): the counter resets and close waits for the ad to close (1).
        val showing = object : AdController() {
            override fun onVisibilityChanged(visible: Boolean) { progressCallback?.invoke(10) }
        }
        // Registered under the gate's unit id, so the helper uses it instead of a MAX
        // interstitial.
        AdControllerRegistry.controllers["gate-unit"] = showing
        InterstitialHelper.showInterstitial(activity, 4) { closes++ }
        assertEquals(3, closes)
        assertEquals(0, AdPrefs.interCounter)
        // Reporting 1 runs the deferred close.
        showing.progressCallback!!.invoke(1)
        assertEquals(4, closes)
    }

    @Test
    fun loadedBannerIsPlacedInTheLatestContainer() {
        val activity = startedActivity()
        val first = FrameLayout(activity)
        val latest = FrameLayout(activity)
        BannerHelper.loadBanner(activity, first)
        // The second call replaces the container that the pending banner will use.
        BannerHelper.loadBanner(activity, latest)

        val banner = BannerHelper.bannerSession!!.adController as BannerAd
        // What onAdLoaded does when the MAX banner arrives.
        banner.ad = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MaxAd::class.java)) { _, _, _ -> null } as MaxAd
        // Signal 5 triggers placement into the current container.
        banner.progressCallback!!.invoke(5)

        // The first container stays empty, and a show log (4) follows the placement.
        assertEquals(0, first.childCount)
        assertSame(banner.adView, latest.getChildAt(0))
        assertEquals(4, sink.types.last())
    }

    @Test
    fun appOpenAdIsShownAndDismissedOnForeground() {
        RemoteConfigKeys.admob_open = "open-unit"
        val activity = startedActivity()
        // The splash's preload of the same unit.
        val controller = AdControllerRegistry.getOrCreateController("open-unit") as AdmobOpenAdController
        controller.attachActivity(activity, 1)
        // enabled makes the controller load again once its ad is dismissed.
        controller.enabled = true
        controller.onReset()
        // Lets the load callbacks run, so the ad is available before the foreground event.
        idleMain()
        assertTrue(controller.isAvailable())
        // Preload logs are dropped, so only the show sequence is checked.
        sink.logs.clear()

        App.instance.onMoveToForeground()
        idleMain()

        // show, shown, paid (zero), then dismissed: the enabled controller loads the next ad.
        assertEquals(listOf(4, 5, 8, 1, 2), sink.types)
        // The paid event (8) carries a zero value.
        assertEquals(0L, sink.logs[2].second!!.adValue!!.valueMicros)
        assertEquals(false, AdController.sdkInitialized)
        assertTrue(controller.isAvailable())
    }

    @Test
    fun adLogReachesTheAnalyticsEvent() {
        // The sink App.onCreate set.
        assertTrue(appSink is AdEventListener)
        AdSdkHolder.mLogEvent = appSink
        val controller = AdControllerRegistry.getOrCreateCachedController("log-unit")
        controller.attachActivity(startedActivity(), 8)
        // Old log lines are cleared so that single() finds only this event.
        ShadowLog.clear()
        // width becomes code and currency becomes err_msg, as AdEventListener maps them.
        controller.logEvent(3, LogParams().also { it.width = -1009; it.currency = "no network" }, null)

        // The analytics logger writes under the SdkState tag, and exactly one ad_load_fail line is
        // expected.
        val event = ShadowLog.getLogsForTag("SdkState").map { it.msg }.single { it.startsWith("eventName: ad_load_fail") }
        // ad_type 4 and Interstitial come from the cached controller, and scene 8 and int_mod_list
        // from attachActivity's 8. USD is the default currency, and reload 0 is the log level
        // without a timeout.
        listOf("adid=log-unit", "ad_type=4", "ad_type_alias=Interstitial", "scene=8", "scene_alias=int_mod_list",
            "code=-1009", "err_msg=no network", "currency=USD", "reload=0").forEach {
            assertTrue(event, event.contains(it))
        }
    }
}
