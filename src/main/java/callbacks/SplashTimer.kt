/*
 * A countdown that ticks each second without effect and acts once when it expires.
 */
package callbacks

import android.app.Activity
import android.os.CountDownTimer
import app.ads2.ValueListener
import app.ads3.MaxAdSession
import app.support.RemoteConfigKeys
import com.dalvilio.garrysmod.modapk.ui.guide.GuideActivity

/** At the end of the splash, shows the splash interstitial that init() loaded, then the guide. */
class SplashTimer(private val activity: Activity, millisInFuture: Long) : CountDownTimer(millisInFuture, 1000) {
    override fun onTick(millisUntilFinished: Long) {}

    override fun onFinish() {
        // A blank remote value falls back to the fixed id string.
        val adUnitKey = if (RemoteConfigKeys.interstitial_splash.isBlank()) "YOUR_MAX_AD_UNIT_ID_1" else RemoteConfigKeys.interstitial_splash
        // The session carries OpenAfterAd, so the guide opens once the ad closes or when none is
        // ready.
        ValueListener.ValueListenerUtils.sendSuccess(MaxAdSession(activity, 2, adUnitKey, OpenAfterAd(activity, GuideActivity::class.java)))
    }
}
