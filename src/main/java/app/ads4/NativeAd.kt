/*
 * Loads native ads and renders them into a caller-supplied MaxNativeAdView. It keeps the current
 * ad in ad and the one it replaces in previousAd, so the older ad can be destroyed once it is off
 * screen. onReset preloads through one loader kept in loader, creating it with its listener on the
 * first call and reusing it afterwards. onViewAdded either loads and renders at once through a
 * separate loader, or renders the preloaded ad; both paths then call onReset to preload the next
 * one. Failed loads retry onReset with a delay that grows by logBase.
 */
package app.ads4

import android.app.Activity
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import app.ads2.AdController
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView

class NativeAd: AdController() {
    val tag = "LMaxNativeAd"

    var loader: MaxNativeAdLoader? = null
    var adView: MaxNativeAdView? = null
    var ad: MaxAd? = null
    var previousAd: MaxAd? = null

    /**
     * Set by onReset while its loader is loading and cleared on load success or failure, so
     * overlapping onReset calls return at once.
     */
    var loading = false

    override fun attachActivity(activity: Activity, width: Int?) {
        super.attachActivity(activity, width)
        loadCount = 2
    }

    /**
     * True once onReset's loader exists and some load has stored an ad.
     */
    override fun isAvailable(): Boolean {
        return loader != null && ad != null
    }

    override fun onReset() {
        if (loading) return
        val theSdk = appLovinSdk ?: return

        // Later calls reuse the existing loader and its listener. This path skips event 1 and
        // keeps the first call's loadStart, so the logged load time counts from the loader's
        // creation.
        if (loader != null) {
            loading = true
            loader?.loadAd()
            return
        }

        loading = true

        val logParams = AdController.LogEventSink.LogParams()
        logEvent(1, logParams, null)

        val loadStart = System.currentTimeMillis()

        val theAdId = adId
        val theActivity = activityRef?.get() ?: run { loading = false; return }
        val theAdLoader = MaxNativeAdLoader(theAdId, theSdk, theActivity)
        theAdLoader.setNativeAdListener(object : MaxNativeAdListener() {
            override fun onNativeAdLoaded(v: MaxNativeAdView?, loadedAd: MaxAd?) {
                super.onNativeAdLoaded(v, loadedAd)
                Log.d(tag, "onNativeAdLoaded")
                this@NativeAd.placementId = loadedAd?.networkName ?: ""
                val logParams = AdController.LogEventSink.LogParams()
                // Load time is logged in whole seconds; for example, 3,400 ms logs 3.
                logParams.timestamp = (System.currentTimeMillis() - loadStart) / 1000L
                logParams.price = loadedAd?.revenue ?: 0.0
                logEvent(2, logParams, null)
                // Shifting the current ad into previousAd keeps it reachable, so it can be
                // destroyed after the new ad has been rendered.
                previousAd = ad
                this@NativeAd.ad = loadedAd
                loading = false
                timeoutMillis = 5_000L
                progressCallback?.invoke(5)
            }

            override fun onNativeAdClicked(nativeAd: MaxAd?) {
                super.onNativeAdClicked(nativeAd)
                val logParams = AdController.LogEventSink.LogParams()
                logEvent(7, logParams, null)
            }

            override fun onNativeAdLoadFailed(adUnitId: String?, error: MaxError?) {
                super.onNativeAdLoadFailed(adUnitId, error)
                Log.d(tag, "$adUnitId ${error?.message}")
                val logParams = AdController.LogEventSink.LogParams()
                logParams.width = error?.code
                logParams.currency = error?.message
                logEvent(3, logParams, null)
                loading = false
                // Clearing pending callbacks first leaves a single retry queued; the delay then
                // grows by logBase until a success resets it to 5,000 ms.
                mainHandler.removeCallbacksAndMessages(null)
                mainHandler.postDelayed({
                    this@NativeAd.onReset()
                }, timeoutMillis)
                timeoutMillis *= logBase
                progressCallback?.invoke(6)
            }
        })

        theAdLoader.setRevenueListener(AdRevenueListener(this, 0))

        theAdLoader.loadAd()

        loader = theAdLoader
    }

    override fun onViewAdded(layout: FrameLayout, v: View?, needLoad: Boolean?) {
        if (v == null) return
        // A null v returns before any work; a view that is not a MaxNativeAdView makes this cast
        // throw.
        val theAdView = v as MaxNativeAdView
        adView = theAdView
        // When needLoad is true, a new ad is fetched and rendered at once, ignoring any preloaded
        // one; otherwise the preloaded ad is rendered.
        if (needLoad == true) {
            val logParams = AdController.LogEventSink.LogParams()
            logEvent(1, logParams, null)

            val loadStart = System.currentTimeMillis()

            val theAdId = adId
            // Without a live activity nothing is loaded, and loading is left unchanged.
            val theActivity = activityRef?.get() ?: return
            val theAdLoader = MaxNativeAdLoader(theAdId, appLovinSdk, theActivity)
            theAdLoader.setNativeAdListener(object : MaxNativeAdListener() {
                override fun onNativeAdLoaded(v: MaxNativeAdView?, loadedAd: MaxAd?) {
                    super.onNativeAdLoaded(v, loadedAd)
                    this@NativeAd.placementId = loadedAd?.networkName ?: ""
                    val logParams = AdController.LogEventSink.LogParams()
                    logParams.timestamp = (System.currentTimeMillis() - loadStart) / 1000L
                    logParams.price = loadedAd?.revenue ?: 0.0
                    logEvent(2, logParams, null)
                    previousAd = ad
                    ad = loadedAd
                    loading = false
                    timeoutMillis = 5_000L
                    progressCallback?.invoke(5)
                    // Clearing the layout first removes the previous content, including this view
                    // if it was already shown there.
                    layout.removeAllViews()

                    theAdLoader.render(theAdView, loadedAd)

                    layout.addView(theAdView)
                    progressCallback?.invoke(10)

                    // The replaced ad is no longer shown, so it is freed.
                    theAdLoader.destroy(previousAd)
                    previousAd = ad
                    // Preloads the next ad through onReset's own loader. loading was cleared above,
                    // so onReset does not skip.
                    onReset()
                }

                override fun onNativeAdClicked(nativeAd: MaxAd?) {
                    super.onNativeAdClicked(nativeAd)
                    val logParams = AdController.LogEventSink.LogParams()
                    logEvent(7, logParams, null)
                }

                override fun onNativeAdLoadFailed(adUnitId: String?, error: MaxError?) {
                    super.onNativeAdLoadFailed(adUnitId, error)
                    val logParams = AdController.LogEventSink.LogParams()
                    logParams.width = error?.code
                    logParams.currency = error?.message
                    logEvent(3, logParams, null)
                    loading = false
                    mainHandler.removeCallbacksAndMessages(null)
                    mainHandler.postDelayed({
                        this@NativeAd.onReset()
                    }, timeoutMillis)
                    timeoutMillis *= logBase
                    progressCallback?.invoke(6)
                }
            })

            theAdLoader.setRevenueListener(AdRevenueListener(this, 1))

            // This loader stays out of loader, so onReset's preloads never reach the listener above
            // and are not rendered in turn.
            theAdLoader.loadAd()
        } else {
            if (!isAvailable()) {
                progressCallback?.invoke(4)
                return
            }
            // A differing previousAd means a fresh preload is being shown. For example, with A
            // shown and B preloaded (previousAd A, ad B), A is destroyed, the show events are
            // logged and B is rendered. A second call before the next load finds previousAd equal
            // to ad and re-renders B without logging.
            if (previousAd != ad) {
                loader?.destroy(previousAd)
                val logParams = AdController.LogEventSink.LogParams()
                logParams.width = 0
                logEvent(4, logParams, null)
                logEvent(5, AdController.LogEventSink.LogParams(), null)
            }
            layout.removeAllViews()

            loader?.render(theAdView, ad)

            layout.addView(theAdView)
            progressCallback?.invoke(10)

            // Marks the rendered ad as shown before preloading; the preload's onNativeAdLoaded
            // then moves it into previousAd.
            previousAd = ad
            onReset()
        }
    }
}
