/*
 * Loads an AdMob app open ad in portrait orientation, keeps it until it is shown, and reports each
 * stage to progressCallback as an integer code. onReset starts a load unless one is already
 * running or an ad is held. A failed load re-posts onReset on mainHandler while enabled is true,
 * and the delay is multiplied by logBase after each failure. onVisibilityChanged shows the held ad
 * through the attached activity, and AppOpenFullScreenCallback clears the ad after it is dismissed
 * or fails to show.
 */
package app.ads.admob

import android.app.Activity
import android.content.Context
import android.util.Log
import app.ads.AdActionListener
import app.ads2.AdController
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdapterResponseInfo
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

class AdmobOpenAdController : AdController() {

    val logTag = "LAdmobOpenAd"

    /**
     * Holds the loaded ad; it is cleared on load failure and by AppOpenFullScreenCallback after
     * dismissal or a failed show.
     */
    var appOpenAd: AppOpenAd? = null
    /**
     * True while a request is in flight, so onReset does not start a second load.
     */
    var loading = false


    init {
        loadCount=5
    }

    override fun isAvailable(): Boolean {
        return appOpenAd != null
    }

    override fun attachActivity(activity: Activity, key: Int?) {
        super.attachActivity(activity, key)
        loadCount=5
    }

    override fun attachContext(context: Context, key: Int?) {
        super.attachContext(context, key)
        loadCount=5
    }

    override fun onReset()   {
        if (loading) {
            return
        }
        if (isAvailable()) {
            return
        }
        logEvent(1, AdController.LogEventSink.LogParams(),null)
        val loadStartMillis = System.currentTimeMillis()

        loading = true
        val request = AdRequest.Builder().build()
        // Prefers the attached activity and falls back to appContext, which must then be non-null.
        val cx: Context = activityRef?.get()?: appContext!!

        AppOpenAd.load(cx, adId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    // Called when an app open ad has loaded.

                    this@AdmobOpenAdController.appOpenAd = ad
                    loading = false
                    Log.d(logTag, "onAdLoaded.")

                    val responseInfo: AdapterResponseInfo? = ad.getResponseInfo().getLoadedAdapterResponseInfo()
                    placementId = responseInfo?.adSourceName ?: ""
                    logEvent(2, AdController.LogEventSink.LogParams().also {
                        // Whole seconds by Long division, so 2500 ms gives 2.
                        it.timestamp = (System.currentTimeMillis() - loadStartMillis) / 1000
                        it.price=0.0
                    },null)

                    // Resets the retry delay so a later failure waits 5 seconds first.
                    timeoutMillis = 5000L

                    progressCallback?.invoke(5)
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    // Called when an app open ad has failed to load.

                    Log.d(logTag, loadAdError.message+"onAdFailedToLoad: ")
                    // Handle the error.

                    logEvent(3, AdController.LogEventSink.LogParams().also {
                        it.width=loadAdError.code
                        it.currency=loadAdError.message },null)

                    appOpenAd = null
                    loading = false
                    // Clears pending callbacks on mainHandler first, so repeated failures do not
                    // stack retries.
                    mainHandler.removeCallbacksAndMessages(null)
                    if (enabled == true) {
                        mainHandler.postDelayed({ onReset() }, timeoutMillis)
                    }
                    // The delay grows only after it has been used: with logBase 2, retries after a
                    // successful load wait 5000, then 10000, then 20000 ms.
                    timeoutMillis *= logBase.toLong()
                    progressCallback?.invoke(6)

                }
            })
    }

    override fun onVisibilityChanged(visibility: Boolean) {
        if(!visibility){
            logEvent(6, AdController.LogEventSink.LogParams().also {
                it.width=8
                it.currency="AD_CLOSE_TERM" },null)

            progressCallback?.invoke(8)
        } else if (!isAvailable()) {
            logEvent(6, AdController.LogEventSink.LogParams().also {
                it.width=4
                it.currency="AD_NOT_READY"
            },null)
            progressCallback?.invoke(4)
        }else if(AdController.sdkInitialized){
            logEvent(6, AdController.LogEventSink.LogParams().also {
                it.width=9
                it.currency="AD_SHOWING_ALREADY" },null)
            progressCallback?.invoke(9)
        }else{
            // Set the full screen content callback before showing the ad.
            appOpenAd!!.setFullScreenContentCallback(AppOpenFullScreenCallback(this))

            appOpenAd!!.setOnPaidEventListener(AdActionListener(this,20))



            activityRef?.get()?.apply {
                logEvent(4, AdController.LogEventSink.LogParams().also {
                    it.width=0
                },null)
                // Set before show so that a second call while the ad is up gets code 9;
                // AppOpenFullScreenCallback clears it again.
                AdController.sdkInitialized = true
                progressCallback?.invoke(10)
                appOpenAd!!.show(this)

            }
        }

    }

}
