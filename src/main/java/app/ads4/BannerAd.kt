/*
 * Shows a banner through a MaxAdView that onReset rebuilds on every load, destroying the view it
 * replaces. The listener stores the loaded ad, logs each stage, resets or grows timeoutMillis and
 * posts retries on mainHandler. onViewAdded moves the loaded view into the given layout and posts
 * loadAction after showDelay, so each shown banner is followed by a reload. The loading flag stops
 * onReset calls from overlapping until a load succeeds or fails.
 */
package app.ads4

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ads2.AdController
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView

class BannerAd: AdController() {

    var adView : MaxAdView? = null

    var ad: MaxAd? = null

    /**
     * Set when a load starts and cleared on load success, load failure, or when the activity is
     * gone; while set, onReset returns at once.
     */
    var loading = false

    val showDelay = 10_000L

    /**
     * Function object wrapped by ActionRunnable; posting ActionRunnable(loadAction, n) on
     * mainHandler later runs onReset.
     */
    inner class LoadBannerAction: () -> Unit {
        override fun invoke() {
            this@BannerAd.onReset()
        }
    }

    val loadAction = LoadBannerAction()

    override fun attachActivity(activity: Activity, width: Int?) {
        super.attachActivity(activity, width)
        loadCount = 1
    }

    /**
     * True only while a view exists and its last load succeeded; ad is cleared at the start of
     * each onReset and on hide, load failure and display failure.
     */
    override fun isAvailable(): Boolean {
        return adView != null && ad != null
    }

    override fun onReset() {
        val theSdk = appLovinSdk ?: return

        if (loading) return

        loading = true

        val logParams = AdController.LogEventSink.LogParams()
        logEvent(1, logParams, null)

        val loadStart = System.currentTimeMillis()

        val theAdId = adId
        // Without a live activity the flag is cleared again, so a later onReset can still try.
        val theActivity = activityRef?.get() ?: run { loading = false; return }
        val theAdView = MaxAdView(theAdId, theSdk, theActivity)

        // These equal ViewGroup.LayoutParams.MATCH_PARENT and WRAP_CONTENT, so the banner fills
        // its parent's width and takes the height it needs.
        val width = -1
        val height = -2

        theAdView.layoutParams = ViewGroup.LayoutParams(width, height)

        theAdView.setListener(object : MaxAdViewAdListener {
            override fun onAdExpanded(ad: MaxAd?) {
            }

            override fun onAdCollapsed(ad: MaxAd?) {
            }

            override fun onAdLoaded(ad: MaxAd?) {
                this@BannerAd.ad = ad
                this@BannerAd.placementId = ad?.networkName ?: ""
                loading = false
                val logParams = AdController.LogEventSink.LogParams()
                // Load time is logged in whole seconds; for example, a 2,750 ms load logs 2.
                logParams.timestamp = (System.currentTimeMillis() - loadStart) / 1000L
                logParams.price = this@BannerAd.ad?.revenue ?: 0.0
                logEvent(2, logParams, null)
                // Cancels the reloads and retries still pending on this controller's handler.
                mainHandler.removeCallbacksAndMessages(null)
                timeoutMillis = 5_000L
                progressCallback?.invoke(5)
            }

            override fun onAdDisplayed(ad: MaxAd?) {
                val logParams = AdController.LogEventSink.LogParams()
                logEvent(5, logParams, null)
            }

            override fun onAdHidden(ad: MaxAd?) {
                this@BannerAd.ad = null
            }

            override fun onAdClicked(ad: MaxAd?) {
                val logParams = AdController.LogEventSink.LogParams()
                logEvent(7, logParams, null)
            }

            override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
                ad = null
                loading = false
                val logParams = AdController.LogEventSink.LogParams()
                logParams.width = error?.code
                logParams.currency = error?.message
                logEvent(3, logParams, null)
                // Retries are posted only when enabled is not true, the same case in which auto
                // refresh is stopped below.
                if (enabled != true) {
                    mainHandler.postDelayed(ActionRunnable(loadAction, 1), timeoutMillis)
                }
                // Each failure multiplies the next retry delay by logBase, so consecutive failures
                // back off until onAdLoaded resets it to 5,000 ms.
                timeoutMillis *= logBase
                progressCallback?.invoke(6)
            }

            override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
                this@BannerAd.ad = null
                val logParams = AdController.LogEventSink.LogParams()
                logParams.width = error?.code
                logParams.currency = error?.message
                logEvent(6, logParams, null)
                if (enabled != true) {
                    mainHandler.postDelayed({
                        this@BannerAd.onReset()
                    }, timeoutMillis)
                }
                progressCallback?.invoke(2)
            }
        })

        theAdView.setRevenueListener { revenueAd ->
            placementId = revenueAd?.networkName ?: ""
            val revenueParams = AdController.LogEventSink.LogParams()
            revenueParams.price = revenueAd.revenue
            logEvent(8, revenueParams, revenueAd)
        }

        theAdView.setLocalExtraParameter("pm_network_timeout", 5)

        theAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true")
        if (enabled == true) {
            theAdView.startAutoRefresh()
        } else {
            theAdView.stopAutoRefresh()
        }

        // The replaced view is destroyed, so it stops refreshing and reporting to this listener.
        adView?.destroy()
        adView = theAdView
        // The new view holds no ad until onAdLoaded, so isAvailable stays false during the load.
        ad = null
        theAdView.loadAd()
    }

    override fun onViewAdded(layout: FrameLayout, v: View?, needLoad: Boolean?) {
        if (!isAvailable()) {
            progressCallback?.invoke(4)
            return
        }

        layout.removeAllViews()
        // A view that still has a parent cannot be added to another layout, so its old container
        // is cleared first.
        if (adView?.parent != null) {
            (adView?.parent as ViewGroup).removeAllViews()
        }

        val logParams = AdController.LogEventSink.LogParams()
        logParams.width = 0
        logEvent(4, logParams, null)
        layout.addView(adView)

        progressCallback?.invoke(10)
        // The reload puts a new view into adView, but that view reaches a layout only through a
        // later onViewAdded call.
        mainHandler.postDelayed(ActionRunnable(loadAction, 0), showDelay)
    }
}
