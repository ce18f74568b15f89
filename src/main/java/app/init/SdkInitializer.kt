/*
 * Performs one-time startup of tracking components from a supplied Context, using one of two
 * parallel component sets chosen by the mode value. A call validates the context, sets the
 * initialized flag and then wires shared singletons: a settings observer on the tracker state,
 * activity lifecycle callbacks, screen metrics and the application context. Mode 0 also stores the
 * UI mode service, registers an HDMI audio plug receiver and starts the shared app state tracker,
 * which the other mode does not touch. Later calls on the same instance return without doing
 * anything.
 */
package app.init

import android.app.Application
import android.app.UiModeManager
import android.content.Context
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Handler
import android.view.WindowManager

import altobserver.AltSettingsObserver
import altscreen.AltScreenInfo
import alttracker.AltContextHolder
import alttracker.AltLifecycleMonitor
import alttracker.AltTrackerState


import observer.SettingsObserver

import screen.HdmiAudioReceiver
import screen.ScreenInfo

import support.Action

import tracker.AppStateTracker
import tracker.ContextHolder
import tracker.LifecycleMonitor
import tracker.TrackerState

/**
 * Mode 0 selects the tracker, screen and observer classes; any other value selects the alternate
 * classes, and the branch is fixed for the instance's lifetime.
 */
class SdkInitializer(@JvmField val mode: Int) {
    /**
     * Public and writable; it is set before any wiring starts, so if setup throws partway, later
     * calls still return early and never retry the setup.
     */
    @JvmField
    var initialized = false

    val isInitialized: Boolean
        get() = when (mode) {
            0 -> initialized
            else -> initialized
        }

    /**
     * Must run on a thread with a Looper, because the no-argument Handler binds to the calling
     * thread's Looper and throws if there is none.
     */
    fun initialize(context: Context?) {
        when (mode) {
            0 -> {
                when (mode) {
                    // A null context throws IllegalArgumentException with the same message in both
                    // modes, before any state changes.
                    0 -> requireNotNull(context) { "Application Context cannot be null" }
                    else -> if (context == null) {
                        throw IllegalArgumentException("Application Context cannot be null")
                    }
                }
                if (!isInitialized) {
                    when (mode) {
                        // The flag is set before the setup work, so a second call made while setup
                        // is still running also returns early.
                        0 -> initialized = true
                        else -> initialized = true
                    }
                    val trackerState = TrackerState.getInstance()
                    val action = Action(9)
                    val handler = Handler()
                    // The observer gets the handler, the context, the action and the tracker
                    // state, and is stored back on that same tracker state.
                    trackerState.settingsObserver = SettingsObserver(handler, context, action, trackerState)
                    val lifecycleMonitor = LifecycleMonitor.instance
                    val isApplication = context is Application
                    // Only an Application can register activity lifecycle callbacks; for any other
                    // context the monitor is left unregistered and nothing signals this.
                    if (isApplication) {
                        (context as Application).registerActivityLifecycleCallbacks(lifecycleMonitor)
                    }
                    ScreenInfo.uiModeManager = context!!.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager?
                    // screen density and window manager used for later measurements
                    ScreenInfo.density = context.resources.displayMetrics.density
                    ScreenInfo.windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
                    val filter = IntentFilter(AudioManager.ACTION_HDMI_AUDIO_PLUG)
                    // Each first initialization registers a new receiver for HDMI audio plug
                    // broadcasts, and nothing here unregisters it.
                    context.registerReceiver(HdmiAudioReceiver(), filter)
                    // Stores the application context rather than the passed one, so a short-lived
                    // Activity passed in is not held by the singleton.
                    ContextHolder.instance.context = context.applicationContext
                    val appStateTracker = AppStateTracker.instance
                    // start the app state monitor only once
                    if (!appStateTracker.started) {
                        // The started flag lives on the shared singleton, so the monitor starts
                        // once even when several SdkInitializer instances each initialize.
                        val monitor = appStateTracker.monitor
                        if (isApplication) {
                            (context as Application).registerActivityLifecycleCallbacks(monitor)
                        }
                        // The listener is attached and running is set before the first state is
                        // computed and pushed through onStateChanged; the tracker then copies that
                        // state.
                        monitor.listener = appStateTracker
                        monitor.running = true
                        monitor.state = monitor.computeState()
                        monitor.onStateChanged(monitor.state)
                        appStateTracker.state = monitor.state
                        appStateTracker.started = true
                    }
                }
            }
            else -> {
                when (mode) {
                    0 -> requireNotNull(context) { "Application Context cannot be null" }
                    else -> if (context == null) {
                        throw IllegalArgumentException("Application Context cannot be null")
                    }
                }
                if (!isInitialized) {
                    when (mode) {
                        0 -> initialized = true
                        else -> initialized = true
                    }
                    // The alternate path wires only the settings observer, lifecycle callbacks,
                    // density, window manager and context; it has no UI mode, HDMI or app state
                    // steps.
                    val trackerState = AltTrackerState.getInstance()
                    val action = Action(13)
                    val handler = Handler()
                    trackerState.settingsObserver = AltSettingsObserver(handler, context, action, trackerState)
                    val lifecycleMonitor = AltLifecycleMonitor.instance
                    if (context is Application) {
                        context.registerActivityLifecycleCallbacks(lifecycleMonitor)
                    }
                    // screen density and window manager used for later measurements
                    AltScreenInfo.density = context!!.resources.displayMetrics.density
                    AltScreenInfo.windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
                    AltContextHolder.instance.context = context.applicationContext
                }
            }
        }
    }
}
