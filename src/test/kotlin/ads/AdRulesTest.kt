/*
 * Robolectric tests of the ad rules without real loads. They cover how logEvent fills params,
 * AdInfoMapper's names and which registry call keeps or replaces a controller. They also check
 * that an app-open show is refused while sdkInitialized is set. Shared helpers come from
 * AdJobsTest.
 */
package ads

import app.ads.AdInfoMapper
import app.ads.admob.AdmobOpenAdController
import app.ads2.AdController
import app.ads2.AdController.LogEventSink.LogParams
import app.ads2.AdControllerRegistry
import app.ads2.AdSdkHolder
import app.ads2.ValueListener.SimpleValueListener
import app.ads3.AdSession
import app.ads4.BannerAd
import app.ads4.InterstitialAd
import app.ads4.NativeAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdRulesTest {
    private val sink = RecordingSink()

    @Before
    fun setUp() {
        resetAds()
        // Every test logs into a fresh RecordingSink.
        AdSdkHolder.mLogEvent = sink
    }

    @Test
    fun logEventFillsTheParamsAndTheLogLevelFromTheTimeout() {
        val controller = AdControllerRegistry.getOrCreateCachedController("level-unit")
        // The second argument becomes the params' eventType, 3 here.
        controller.attachActivity(startedActivity(), 3)
        controller.placementId = "AppLovin"
        // The first log goes out before any timeout is set.
        controller.logEvent(1, LogParams(), null)
        controller.timeoutMillis = 25_000L
        controller.logEvent(1, LogParams(), null)

        val first = sink.logs[0].second!!
        // getOrCreateCachedController gives loadCount 4, the interstitial kind.
        assertEquals(listOf("level-unit", 3, 4, "AppLovin"), listOf(first.adId, first.eventType, first.loadCount, first.placementId))
        // The log level is 0 without a timeout and 1 with 25,000 ms.
        assertEquals(listOf(0, 1), sink.logs.map { it.second!!.logLevel })
    }

    @Test
    fun adInfoMapperNamesFormatsAndLabels() {
        // loadCount picks the format and eventType the label; 5 and 1 give OPEN and open_resume.
        val params = LogParams().also { it.loadCount = 5; it.eventType = 1 }
        assertEquals("OPEN" to "open_resume", AdInfoMapper.toAdInfo(params).let { it.format to it.eventLabel })
        params.loadCount = 1; params.eventType = 7
        assertEquals("Banner" to "banner_bottom", AdInfoMapper.toAdInfo(params).let { it.format to it.eventLabel })
        // Unknown codes map to empty strings, not null.
        params.loadCount = 10; params.eventType = 0
        assertEquals("" to "", AdInfoMapper.toAdInfo(params).let { it.format to it.eventLabel })
        // A null params still gives an AdInfo, with USD, platform 7 and no ad id.
        val empty = AdInfoMapper.toAdInfo(null)
        assertEquals(listOf("USD", 7, null), listOf(empty.currency, empty.platform, empty.adId))
    }

    @Test
    fun registryKeepsOrReplacesPerFactory() {
        // getOrCreateController makes an AdmobOpenAdController and returns the same one for a key.
        val open = AdControllerRegistry.getOrCreateController("a")
        assertTrue(open is AdmobOpenAdController)
        assertSame(open, AdControllerRegistry.getOrCreateController("a"))
        val inter = AdControllerRegistry.getOrCreateCachedController("b")
        assertTrue(inter is InterstitialAd)
        assertSame(inter, AdControllerRegistry.getOrCreateCachedController("b"))

        // newController makes a new BannerAd on every call.
        val banner = AdControllerRegistry.newController("c")
        assertTrue(banner is BannerAd)
        assertNotSame(banner, AdControllerRegistry.newController("c"))
        val native = AdControllerRegistry.newCachedController("d")
        assertTrue(native is NativeAd)
        // newCachedController replaces the key's entry with a new NativeAd.
        val replaced = AdControllerRegistry.newCachedController("d")
        assertNotSame(native, replaced)
        // A getOrCreate lookup returns whatever the key holds, with its adId.
        assertSame(replaced, AdControllerRegistry.getOrCreateController("d"))
        assertEquals("d", replaced.adId)
    }

    @Test
    fun appOpenShowWhileAnotherAdShowsIsRefused() {
        val activity = startedActivity()
        val codes = mutableListOf<Int>()
        val session = AdSession(activity, 1, "busy-unit", object : SimpleValueListener<AdSession>() {
            override fun onResult(type: Int, value: AdSession) { codes += type }
        })
        val controller = AdControllerRegistry.getOrCreateController("busy-unit")
        controller.attachActivity(activity, 1)
        controller.onReset()
        idleMain()
        // Set after the load, so only the show sees it.
        AdController.sdkInitialized = true
        session.show(activity, true)

        // The listener gets 9, and the log gives the reason AD_SHOWING_ALREADY.
        assertEquals(listOf(9), codes)
        assertEquals("AD_SHOWING_ALREADY", sink.logs.last().second!!.currency)
    }
}
