/*
 * Runs a full-screen splash that starts several ad sessions loading and fills a progress bar over
 * a fixed timeout. createBinding inflates the layout and requires the bar; init then sets up the
 * ads, the bar's ValueAnimator and two countdown timers, all sized from timeoutMillis. The timers
 * and the animator are kept where onDestroy can cancel them, and onKeyDown holds back the Back
 * key.
 */
package com.dalvilio.garrysmod.modapk.ui.splash

import app.ads2.AdController
import app.ads2.AdControllerRegistry
import app.ads.BaseAdListener
import app.ads.InterstitialHelper
import app.ads3.AdSession
import app.ads3.AdSessionListener
import app.ads3.MaxAdSession
import app.ads3.MaxAdSessionListener
import android.animation.ValueAnimator
import android.os.CountDownTimer
import android.provider.Settings
import android.view.KeyEvent
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import base.BaseActivity
import callbacks.NativeAdListener
import callbacks.ProgressCallbacks
import callbacks.SplashTimer
import com.dalvilio.garrysmod.modapk.widget.ProgressBarView
import databinding.ActivitySplashBinding
import kotlin.jvm.internal.Ref
import app.util.Logger
import app.progress.AnimatorUpdateHandler
import app.progress.ProgressCountDownTimer
import app.support.AnalyticsLogger
import app.support.RemoteConfigKeys

class SplashActivity : BaseActivity<ViewBinding>() {

    companion object {
        const val FLAG_NONE = 0
    }

    /**
     * Single length for the splash: it becomes the bar's duration, which feeds the animator and
     * the progress timer, and it is handed to SplashTimer.
     */
    val timeoutMillis: Long = 10_000L
    var countDownTimer: CountDownTimer? = null
    var progressTimer: CountDownTimer? = null

    override fun createBinding(): ViewBinding {
        val view = layoutInflater.inflate(2131558432, null, false)
        // The progress bar is the only child the binding requires; if it is missing, the code
        // throws with the resource name instead of building a binding that holds null.
        val progressBar = ViewBindings.findChildViewById<ProgressBarView>(view, 2131362470)
        if (progressBar == null) {
            val resourceName = view.resources.getResourceName(2131362470)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
        return ActivitySplashBinding(view as ConstraintLayout, progressBar)
    }

    override fun init() {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        AnalyticsLogger.logEventWithDefaults("SplashPageView")

        // Each ad unit falls back to a built-in id when remote config has none
        val bannerId: String = if (RemoteConfigKeys.interstitial_splash.isBlank()) "YOUR_MAX_AD_UNIT_ID_1" else RemoteConfigKeys.interstitial_splash
        val bannerSession = MaxAdSession(
            context = this,
            priority = 2,
            adUnitKey = bannerId,
            listener = BaseAdListener()
        )
        bannerSession.load(false)

        val adSession = MaxAdSession(
            context = this,
            priority = 3,
            adUnitKey = if (RemoteConfigKeys.interstitial.isBlank()) "YOUR_MAX_AD_UNIT_ID_2" else RemoteConfigKeys.interstitial,
            listener = BaseAdListener()
        )
        adSession.load(true)

        val nativeSession = AdSession(
            context = this,
            priority = 1,
            adUnitKey = if (RemoteConfigKeys.admob_open.isBlank()) "YOUR_ADMOB_AD_UNIT_ID" else RemoteConfigKeys.admob_open,
            listener = NativeAdListener()
        )
        // The !! throws if the session has no ad unit key.
        val nativeController: AdController = AdControllerRegistry.getOrCreateController(nativeSession.adUnitKey!!)
        nativeController.attachActivity(this, nativeSession.priority)
        nativeController.progressCallback = AdSessionListener(nativeSession)
        nativeController.enabled = true
        nativeController.onReset()

        // A controller is built and stored only while none is stored, so a later splash keeps the
        // stored one.
        if (InterstitialHelper.interstitialAd == null) {
            val fallbackId = if (RemoteConfigKeys.native.isBlank()) "YOUR_MAX_AD_UNIT_ID_3" else RemoteConfigKeys.native
            val fallback = MaxAdSession(
                context = this,
                priority = 5,
                adUnitKey = fallbackId,
                listener = BaseAdListener()
            )
            // The session holds this controller, and the controller holds a listener wrapping the
            // session, so each side can reach the other.
            val fallbackController: AdController = AdControllerRegistry.newCachedController(fallbackId)
            fallback.adController = fallbackController
            fallbackController.attachActivity(this, 5)
            fallbackController.progressCallback = MaxAdSessionListener(fallback)
            fallbackController.onReset()
            InterstitialHelper.interstitialAd = fallback.adController
        }

        MaxAdSession(
            context = this,
            priority = 9,
            adUnitKey = if (RemoteConfigKeys.reward.isBlank()) "YOUR_MAX_AD_UNIT_ID_4" else RemoteConfigKeys.reward,
            listener = BaseAdListener()
        ).load(true)

        val progressBar: ProgressBarView = (binding as ActivitySplashBinding).progressBar
        progressBar.duration = timeoutMillis

        val onProgress = ProgressCallbacks
        val start = progressBar.startAngle
        val end = progressBar.sweepAngle
        // The animator runs from startAngle to sweepAngle, the same x values ProgressBarView uses
        // for the track's ends, so the animated value spans the track.
        progressBar.animator = ValueAnimator.ofFloat(start, end)
        Logger.d("SplashActivity", "valueAnimator start $start; end $end")
        // The progress timer receives this scale; it stays 0f when the bar has no animator or when
        // animations are off.
        val durationScale = Ref.FloatRef()
        val animator = progressBar.animator
        if (animator != null) {
            // Honour the system animator duration scale; a scale of 0 means animations are off
            var scale = 1.0f
            try {
                scale = Settings.Global.getFloat(progressBar.context.contentResolver, "animator_duration_scale", 1.0f)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            durationScale.element = scale
            if (scale != 0f) {
                // The system multiplies animator durations by this scale, so dividing first keeps
                // the real run at the timeout: with 10000 ms and scale 0.5, 20000 ms is set and
                // runs 10000 ms.
                animator.setDuration((progressBar.duration / scale).toLong())
                animator.interpolator = LinearInterpolator()
                animator.addUpdateListener(AnimatorUpdateHandler(progressBar, 0))
                animator.start()
            }
        }
        // This timer uses the unscaled duration, so it still runs when the scale is 0 and the
        // animator never starts.
        progressTimer = ProgressCountDownTimer(progressBar, onProgress, durationScale, progressBar.duration).start()

        countDownTimer = SplashTimer(this, timeoutMillis).start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops the timers and the bar's animator from firing into a destroyed activity.
        countDownTimer?.cancel()
        countDownTimer = null
        progressTimer?.cancel()
        (binding as ActivitySplashBinding).progressBar.animator?.cancel()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back returns false without reaching super, so the activity's default Back handling never
        // starts; other keys go to super.
        if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            return false
        }
        return super.onKeyDown(keyCode, event)
    }
}
