package app.ads.admob

import android.util.Log
import app.ads2.AdController
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class AppOpenFullScreenCallback(val owner: AdmobOpenAdController) : FullScreenContentCallback() {

    /** Clears the ad reference when the ad is dismissed, and loads a new ad if enabled. */
    override fun onAdDismissedFullScreenContent() {
        val controller=owner
        Log.d(controller.logTag, "onAdDismissedFullScreenContent.")
        // Clearing the ad and the shared showing flag lets the next onVisibilityChanged(true) show
        // again instead of returning code 9.
        controller.appOpenAd = null
        AdController.sdkInitialized = false
        if (owner.enabled == true) {
            owner.onReset()
        }
        // Code 1 is the last code this session gets; the callback is dropped afterwards.
        controller.progressCallback?.invoke(1)
        controller.progressCallback=null
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        // Called when fullscreen content failed to show.
        // Make sure to set your reference to null so you don't
        // show it a second time.
        val controller=owner

        Log.d(controller.logTag, adError.getMessage() + "onAdFailedToShowFullScreenContent: ")
        controller.appOpenAd = null
        // Cleared so a later show is not rejected as already showing.
        AdController.sdkInitialized = false
        controller.logEvent(6, AdController.LogEventSink.LogParams().also {
            it.width=adError.code
            it.currency=adError.message
        },null)
        if (controller.enabled == true) {
            // The reload waits timeoutMillis instead of retrying at once.
            controller.mainHandler.postDelayed({ owner.onReset() }, controller.timeoutMillis)
        }
        // Unlike dismissal, the callback is kept after a show failure.
        controller.progressCallback?.invoke(2)
    }

    override fun onAdShowedFullScreenContent() {
        // Called when fullscreen content is shown.
        val controller=owner
        Log.d(controller.logTag, "onAdShowedFullScreenContent.")
        controller.logEvent(5, AdController.LogEventSink.LogParams(),null)
    }

    override fun onAdClicked() {
        super.onAdClicked()
        val controller=owner
        controller.logEvent(7, AdController.LogEventSink.LogParams(),null)
    }
}
