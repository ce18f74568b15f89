/*
 * Checks the start-up wiring of the two tracker sets, tracker and alttracker. Each set has a
 * settings observer, screen metrics, a context holder and a lifecycle monitor. The first test
 * checks what the application's start has already wired, including the HDMI audio receiver. The
 * others build a state tracker by hand, and check that SdkInitializer rejects a null context and
 * does nothing on a second call.
 */
package lib

import alttracker.AltContextHolder
import alttracker.AltLifecycleMonitor
import alttracker.AltTrackerState
import altscreen.AltScreenInfo
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.media.AudioManager
import android.os.Looper
import android.provider.Settings
import org.robolectric.RuntimeEnvironment
import app.init.SdkInitializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import screen.HdmiAudioReceiver
import screen.ScreenInfo
import tracker.AppStateTracker
import tracker.ContextHolder
import tracker.LifecycleMonitor
import tracker.TrackerState

@RunWith(RobolectricTestRunner::class)
class TrackerSetupTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Lists the content observers registered on the system settings URI.
     */
    private fun observers() = shadowOf(app.contentResolver).getContentObservers(Settings.System.CONTENT_URI)

    /**
     * Counts registered HdmiAudioReceiver instances, so that a repeated registration shows up as a
     * larger number.
     */
    private fun hdmiReceivers() = shadowOf(app).registeredReceivers.count { it.broadcastReceiver is HdmiAudioReceiver }

    @Test
    fun appStartWiresBothTrackers() {
        // App.onCreate has run AppInitializer: mode 0, then mode 1.
        assertTrue(observers().contains(TrackerState.getInstance().settingsObserver))
        // Both settings observers are registered, and both screen-info holders read the display
        // density from the application's resources.
        assertTrue(observers().contains(AltTrackerState.getInstance().settingsObserver))
        assertNotNull(ScreenInfo.uiModeManager)
        assertEquals(app.resources.displayMetrics.density, ScreenInfo.density)
        assertNotNull(ScreenInfo.windowManager)
        assertEquals(app.resources.displayMetrics.density, AltScreenInfo.density)
        assertSame(app, ContextHolder.instance.context)
        assertSame(app, AltContextHolder.instance.context)
        assertTrue(AppStateTracker.instance.started)
        assertSame(AppStateTracker.instance, AppStateTracker.instance.monitor.listener)

        // A plug state of 1 sets HdmiAudioReceiver.plugged once the main looper delivers the
        // broadcast.
        app.sendBroadcast(Intent("android.media.action.HDMI_AUDIO_PLUG").putExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 1))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(HdmiAudioReceiver.plugged)

        // setup takes the activity to resumed, and both monitors then record it as the current
        // activity.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertSame(activity, LifecycleMonitor.instance.currentActivity)
        assertSame(activity, AltLifecycleMonitor.instance.currentActivity)
    }

    @Test
    fun monitorReportsForegroundChanges() {
        // A fresh tracker is wired to its own monitor and marked running before it is registered,
        // so that it reports changes.
        val tracker = AppStateTracker()
        tracker.monitor.listener = tracker
        tracker.monitor.running = true
        app.registerActivityLifecycleCallbacks(tracker.monitor)
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        assertTrue(tracker.state)
        // Pausing and stopping the only activity turns the state back to false.
        controller.pause().stop()
        assertFalse(tracker.state)
    }

    @Test
    fun nullContextThrowsAndRepeatCallDoesNothing() {
        for (mode in 0..1) {
            // Both modes reject a null context with the same message.
            val e = assertThrows(IllegalArgumentException::class.java) { SdkInitializer(mode).initialize(null) }
            assertEquals("Application Context cannot be null", e.message)
        }
        val initializer = SdkInitializer(0)
        initializer.initialize(app)
        val observer = TrackerState.getInstance().settingsObserver
        val receivers = hdmiReceivers()
        // The second call leaves the same observer and the same receiver count, so nothing is
        // registered twice.
        initializer.initialize(app)
        assertSame(observer, TrackerState.getInstance().settingsObserver)
        assertEquals(receivers, hdmiReceivers())
    }
}
