/*
 * Loads and shows a full-screen interstitial through a single MaxInterstitialAd, logging each
 * stage with logEvent and reporting outcomes through progressCallback. onReset creates and loads
 * the instance only when none exists and no load is running. The listener clears the instance
 * after a hide, a load failure or a display failure, which lets the next onReset load again.
 * onVisibilityChanged shows the ad once it is ready and uses sdkInitialized to refuse a second
 * show until the current one ends.
 */
package app.ads4

import android.app.Activity
import android.util.Log
import app.ads2.AdController
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd

class InterstitialAd: AdController() {

    val tag = "LMaxInterstitialAd"

    var interstitialAd: MaxInterstitialAd? = null
        set(value) {
            field = value
        }

    var loadedAd: MaxAd? = null
        set(value) {
            field = value
        }

    /**
     * Guards onReset against starting a second load; it is cleared on load success, on load
     * failure, or when the activity is gone.
     */
    var loading = false

    override fun attachActivity(activity: Activity, width: Int?) {
        super.attachActivity(activity, width)
        loadCount = 4
    }

    /**
     * Reports false whenever no instance exists, for example after a hide or a failure has cleared
     * it.
     */
    override fun isAvailable(): Boolean {
        return interstitialAd?.isReady() ?: false
    }

    override fun onReset() {
        if (loading) return
        // At most one instance exists at a time; a new one is built only after a listener callback
        // has set the field back to null.
        if (interstitialAd != null) {
            return
        }

        val theSdk = appLovinSdk
        if (theSdk == null) return

        loading = true

        val logParams = AdController.LogEventSink.LogParams()
        logEvent(1, logParams, null)

        val loadStart = System.currentTimeMillis()

        val theAdId = adId
        val theActivity = activityRef?.get() ?: run { loading = false; return }
        val thisInterstitialAd = MaxInterstitialAd(theAdId, theSdk, theActivity)

        thisInterstitialAd.setListener(object : MaxAdListener {
            override fun onAdDisplayed(ad: MaxAd?) {
                Log.d(tag, "$adId" + "onAdDisplayed ")
                val logParams = AdController.LogEventSink.LogParams()
                logEvent(5, logParams, null)
            }

            // Closing the ad destroys and drops the instance, clears the showing flag and reloads
            // if enabled. progressCallback is called once with 1 and then cleared.
            override fun onAdHidden(ad: MaxAd?) {
                Log.d(tag, "$adId" + "onAdHidden ")
                loadedAd = null
                // Clearing sdkInitialized lets onVisibilityChanged show the next ad.
                sdkInitialized = false
                this@InterstitialAd.interstitialAd?.destroy()
                this@InterstitialAd.interstitialAd = null
                if (enabled == true) {
                    onReset()
                }
                progressCallback?.invoke(1)
                progressCallback = null
            }

            override fun onAdClicked(ad: MaxAd?) {
                val logParams = AdController.LogEventSink.LogParams()
                logEvent(7, logParams, null)
            }

            override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
                Log.d(tag, "onAdLoadFailed $adId" + error?.message)
                loadedAd = null
                val logParams = AdController.LogEventSink.LogParams()
                logParams.width = error?.code
                logParams.currency = error?.message
                logEvent(3, logParams, null)
                this@InterstitialAd.interstitialAd = null
                loading = false
                // Pending retries are cancelled first, so only one retry waits on mainHandler;
                // each failure then multiplies the delay by logBase until onAdLoaded resets it to
                // 5,000 ms.
                mainHandler.removeCallbacksAndMessages(null)
                // Unlike the banner, retries here run only when enabled is exactly true.
                if (enabled == true) {
                    mainHandler.postDelayed(LoadRetryRunnable(this@InterstitialAd, 1), timeoutMillis)
                }
                timeoutMillis *= logBase
                progressCallback?.invoke(6)
            }

            override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
                Log.d(tag, "onAdDisplayFailed $adId" + error?.message)
                loadedAd = null
                // The failed show counts as ended, so sdkInitialized is cleared and a later show
                // is not refused as already showing.
                sdkInitialized = false
                val logParams = AdController.LogEventSink.LogParams()
                logParams.width = error?.code
                logParams.currency = error?.message
                logEvent(6, logParams, null)
                this@InterstitialAd.interstitialAd = null
                if (enabled == true) {
                    mainHandler.postDelayed(LoadRetryRunnable(this@InterstitialAd, 0), timeoutMillis)
                }
                progressCallback?.invoke(2)
            }

            override fun onAdLoaded(ad: MaxAd?) {
                loadedAd = ad
                // Elapsed time is logged here in milliseconds, not converted to whole seconds as
                // the banner and native loads do.
                val elapsed = System.currentTimeMillis() - loadStart
                Log.d(tag, "onAdLoaded $adId $elapsed")
                this@InterstitialAd.placementId = ad?.networkName ?: ""
                loading = false
                val logParams = AdController.LogEventSink.LogParams()
                logParams.timestamp = elapsed
                logParams.price = loadedAd?.revenue ?: 0.0
                logEvent(2, logParams, null)
                timeoutMillis = 5_000L
                progressCallback?.invoke(5)
            }
        })

        thisInterstitialAd.setRevenueListener { revenueAd ->
            placementId = revenueAd?.networkName ?: ""
            val revenueParams = AdController.LogEventSink.LogParams()
            revenueParams.price = revenueAd.revenue
            logEvent(8, revenueParams, revenueAd)
        }

        thisInterstitialAd.setLocalExtraParameter("pm_network_timeout", 5)

        thisInterstitialAd.loadAd()

        interstitialAd = thisInterstitialAd
    }

    /**
     * Checks run in a fixed order. Each one logs event 6 with a code in width and a label in
     * currency, then reports the same code to progressCallback: not visible gives 8, not ready
     * gives 4 and already showing gives 9.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        if (!visible) {
            val logParams = AdController.LogEventSink.LogParams()
            logParams.width = 8
            logParams.currency = "AD_CLOSE_TERM"
            logEvent(6, logParams, null)
            progressCallback?.invoke(8)
            return
        }
        if (!isAvailable()) {
            val logParams = AdController.LogEventSink.LogParams()
            logParams.width = 4
            logParams.currency = "AD_NOT_READY"
            logEvent(6, logParams, null)
            progressCallback?.invoke(4)
            return
        }
        if (sdkInitialized) {
            val logParams = AdController.LogEventSink.LogParams()
            logParams.width = 9
            logParams.currency = "AD_SHOWING_ALREADY"
            logEvent(6, logParams, null)
            progressCallback?.invoke(9)
            return
        }
        val logParams = AdController.LogEventSink.LogParams()
        logParams.width = 0
        logEvent(4, logParams, null)
        if (interstitialAd != null) {
            // The flag is set before showAd, so a second call before onAdHidden or
            // onAdDisplayFailed gets code 9 instead of showing twice.
            sdkInitialized = true
            progressCallback?.invoke(10)
            interstitialAd?.showAd()
        }
    }
}
