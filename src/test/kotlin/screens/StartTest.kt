/*
 * Robolectric tests that walk the app's opening screens: App start-up, the splash's progress bar
 * and countdown, the three-page guide, the home screen and its ads, and the remote config parse.
 * Time only moves when a test calls idle(seconds) from Screens.kt, and that is when timers,
 * animators and posted listeners fire. The checks read the app's singletons, such as
 * AnalyticsEvents.pendingEvents and RemoteConfigKeys, and find the next screen through
 * shadowOf(activity).nextStartedActivity.
 */
package screens

import android.provider.Settings
import android.view.KeyEvent
import app.support.LibraryCallback
import app.ads.AppLovinHolder
import app.ads.BannerHelper
import app.ads.InterstitialHelper
import app.ads2.AdControllerRegistry
import app.ads2.AdSdkHolder
import app.ads3.MaxAdSessionListener
import app.init.SdkState
import app.progress.ProgressCountDownTimer
import app.support.AnalyticsEvents
import app.support.RemoteConfigKeys
import com.dalvilio.garrysmod.modapk.App
import com.dalvilio.garrysmod.modapk.ui.guide.GuideActivity
import com.dalvilio.garrysmod.modapk.ui.list.ListActivity
import com.dalvilio.garrysmod.modapk.ui.main.MainActivity
import com.dalvilio.garrysmod.modapk.ui.splash.SplashActivity
import databinding.ActivitySplashBinding
import listener.AdEventListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Robolectric creates the manifest's App before each test, so the SDK set-up checked in appSetUp
 * has already run.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun appSetUp() {
        assertTrue(SdkState.initialized.get())
        assertSame(AppLovinHolder.sdk, AdSdkHolder.appLovinSdk)
        assertTrue(AdSdkHolder.mLogEvent is AdEventListener)
        // setup() drives the activity through onStart, so the shared started counter must rise by
        // exactly one.
        val started = AdSdkHolder.activityCounter.value.startedCount
        Robolectric.buildActivity(GuideActivity::class.java).setup()
        assertEquals(started + 1, AdSdkHolder.activityCounter.value.startedCount)
        idle()
        assertTrue(AnalyticsEvents.pendingEvents.containsKey("remoteConfig"))
    }

    @Test
    fun splashRunsItsBarThenOpensTheGuide() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val bar = (splash.binding as ActivitySplashBinding).progressBar
        // The sweep is (308 - 12) dp converted to pixels, so at density 1 it is 296 px, checked
        // within 0.5.
        assertEquals((308 - 12) * splash.resources.displayMetrics.density, bar.sweepAngle, 0.5f)
        assertEquals(10_000L, bar.animator!!.duration)
        assertTrue(AnalyticsEvents.pendingEvents.containsKey("SplashPageView"))
        assertFalse(splash.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        // Five seconds into the ten-second run, the bar has moved. Six more seconds, 11 in all,
        // pass its end, and by then the guide has been started and the splash is finishing.
        idle(5)
        assertTrue(bar.progress > bar.startAngle)
        idle(6)
        assertEquals(GuideActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun destroyedSplashStopsItsTimer() {
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val timer = controller.get().countDownTimer!!
        controller.pause().stop().destroy()
        // Robolectric's CountDownTimer records cancel() but keeps the real timer running
        assertFalse(shadowOf(timer).hasStarted())
    }

    @Test
    fun durationFollowsTheAnimatorScale() {
        val resolver = App.instance.contentResolver
        // The test expects the 10,000 ms run to be divided by the animator scale, so a scale of
        // 0.5 gives 20,000 ms.
        Settings.Global.putFloat(resolver, "animator_duration_scale", 0.5f)
        val scaled = (Robolectric.buildActivity(SplashActivity::class.java).setup().get().binding as ActivitySplashBinding).progressBar
        assertEquals(20_000L, scaled.animator!!.duration)
        // At scale 0 the animator must not start, yet the progress still has to climb within three
        // seconds.
        Settings.Global.putFloat(resolver, "animator_duration_scale", 0f)
        val still = (Robolectric.buildActivity(SplashActivity::class.java).setup().get().binding as ActivitySplashBinding).progressBar
        assertFalse(still.animator!!.isStarted)
        idle(3)
        assertTrue(still.progress > 0f)
    }

    @Test
    fun progressIsTheElapsedPercent() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val bar = (splash.binding as ActivitySplashBinding).progressBar
        bar.duration = 3000
        val percents = ArrayList<Int>()
        val timer = ProgressCountDownTimer(bar, { percents += it }, Ref.FloatRef(), 3000)
        // 1200 ms left of 3000 means 1800 ms have elapsed, which is 60%. So progress is 60% of
        // startAngle + sweepAngle, and the callback receives 60.
        timer.onTick(1200)
        assertEquals((bar.startAngle + bar.sweepAngle) / 100 * 60, bar.progress, 0.01f)
        timer.onFinish()
        assertEquals(listOf(60, 100), percents)
    }

    @Test
    fun guidePagesFollowTheSwipeAndSkipOpensHome() {
        val guide = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        idle(1)
        val pager = guide.binding.pager
        assertEquals(3, pager.adapter!!.itemCount)
        assertTrue(guide.binding.dot1.isSelected)
        assertTrue(AnalyticsEvents.pendingEvents.containsKey("guideView"))
        guide.binding.nextButton.performClick()
        idle(2)
        assertEquals(1, guide.currentPage)
        assertTrue(guide.binding.dot2.isSelected && !guide.binding.dot1.isSelected)
        // scrollToPosition moves the pager without a drag, so the test fakes one. The pager's own
        // class must declare setScrollState, because getDeclaredMethod skips inherited methods.
        // The values 1 then 0 are RecyclerView's dragging and idle states, marking the end of a
        // drag, which the guide is expected to follow.
        pager.scrollToPosition(2)
        idle(1)
        val setScrollState = pager.javaClass.getDeclaredMethod("setScrollState", Int::class.java).apply { isAccessible = true }
        setScrollState(pager, 1)
        setScrollState(pager, 0)
        assertEquals(2, guide.currentPage)
        assertTrue(guide.binding.dot3.isSelected && !guide.binding.dot1.isSelected)
        guide.binding.nextButton.performClick()
        idle()
        assertEquals(MainActivity::class.java.name, shadowOf(guide).nextStartedActivity.component!!.className)
        // nextStartedActivity removes each intent it returns, so this check sees the skip button's
        // own start, not the one checked above.
        guide.binding.skipButton.performClick()
        idle()
        assertEquals(MainActivity::class.java.name, shadowOf(guide).nextStartedActivity.component!!.className)
    }

    @Test
    fun homeShowsRowsAdsAndOpensTheList() {
        // The cached controller is put in place before the home screen is built. The home screen
        // must then bind the controller to itself and attach a MaxAdSessionListener.
        val preloaded = AdControllerRegistry.newCachedController("preloaded")
        InterstitialHelper.interstitialAd = preloaded
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle(1)
        assertEquals(7, main.binding.recyclerView.adapter!!.itemCount)
        assertSame(main, preloaded.activityRef!!.get())
        assertTrue(preloaded.progressCallback is MaxAdSessionListener)
        assertSame(main.binding.flBanner, BannerHelper.bannerContainer)
        assertTrue(AnalyticsEvents.pendingEvents.containsKey("homepageView"))
        main.binding.button.performClick()
        idle()
        assertTrue(AnalyticsEvents.pendingEvents.containsKey("homepageClick"))
        assertEquals(ListActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        InterstitialHelper.interstitialAd = null
    }

    @Test
    fun remoteConfigIsParsed() {
        val file = File(App.instance.filesDir, "remote_config.json")
        // reward is absent from the JSON below, so it must keep this value through the fetch.
        RemoteConfigKeys.reward = "held"
        // ad_config holds a JSON object inside a string, and banner is read from inside that
        // object.
        file.writeText("""{"int_interval": "3.7", "ad_config": "{\"banner\": \"b1\"}"}""")
        // Tasks.forResult gives an already finished task, whose listener is posted to the main
        // thread, so LibraryCallback(0) only runs during idle().
        RemoteConfigKeys.remoteConfigLazy.value.fetchAndActivate().addOnCompleteListener(LibraryCallback(0))
        idle()
        // "3.7" becomes 3, so the fraction is dropped, not rounded.
        assertEquals(3, RemoteConfigKeys.int_interval)
        assertEquals("b1", RemoteConfigKeys.banner)
        assertEquals("held", RemoteConfigKeys.reward)
        // A blank int_interval must give 1, and an empty ad_config must leave banner as it was.
        file.writeText("""{"int_interval": " ", "ad_config": ""}""")
        RemoteConfigKeys.remoteConfigLazy.value.fetchAndActivate().addOnCompleteListener(LibraryCallback(0))
        idle()
        assertEquals(1, RemoteConfigKeys.int_interval)
        assertEquals("b1", RemoteConfigKeys.banner)
    }
}
