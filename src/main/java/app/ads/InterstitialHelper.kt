/*
 * Decides on each call whether to attempt an interstitial, using a persisted counter and a
 * remotely configured interval. When no attempt is made, close runs at once. When an attempt is
 * made, close runs only for a result code other than 10, and code 10 resets the counter instead.
 */
package app.ads

import android.app.Activity
import app.ads2.AdController
import app.ads2.ValueListener.SimpleValueListener
import app.ads2.ValueListener.ValueListenerUtils
import app.ads3.MaxAdSession
import app.prefs.AdPrefs
import app.support.RemoteConfigKeys
import app.util.Logger

object InterstitialHelper {
    @JvmField
    var interstitialAd: AdController? = null

    fun showInterstitial(activity: Activity, i: Int, close: () -> Unit) {
        var needShowInter: Boolean
        // Show an interstitial only after the configured number of skipped opportunities.
        if (AdPrefs.interCounter < RemoteConfigKeys.int_interval) {
            AdPrefs.interCounter += 1
            needShowInter = false
            Logger.d("InterstitialHelper", "needShowInter: false")
        } else {
            needShowInter = true
            Logger.d("InterstitialHelper", "needShowInter: true")
        }
        if(needShowInter) {
            val placementId = if (RemoteConfigKeys.interstitial.isBlank()) "YOUR_INTERSTITIAL_AD_UNIT_ID"
                else RemoteConfigKeys.interstitial
            // This path never calls close directly; only the session listener's result code
            // decides between close and the counter reset.
            ValueListenerUtils.sendSuccess(MaxAdSession(activity, i, placementId, object : SimpleValueListener<MaxAdSession>() {
                override fun onResult(resultCode:Int, adapter:MaxAdSession) {
                    if (resultCode != 10) {
                        close.invoke()
                    } else {
                        AdPrefs.interCounter = 0
                    }
                }
            }))
        }

        if(!needShowInter){
            close.invoke()
        }

    }
}
