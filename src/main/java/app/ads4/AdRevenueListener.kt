/*
 * Forwards paid-revenue callbacks from a native ad loader to its NativeAd owner. It stores the
 * ad's network name as placementId and logs event 8 with the revenue as price and the ad attached.
 * Both mode branches run the same steps.
 */
package app.ads4

import app.ads2.AdController
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener

class AdRevenueListener(val owner: NativeAd, val mode: Int): MaxAdRevenueListener {
    override fun onAdRevenuePaid(ad: MaxAd?) {
        when (mode) {
            // NativeAd: loader created in onReset
            0 -> {
                owner.placementId = ad?.networkName ?: ""
                val params = AdController.LogEventSink.LogParams()
                params.price = ad!!.revenue
                owner.logEvent(8, params, ad)
            }
            // NativeAd: loader created in onViewAdded
            else -> {
                owner.placementId = ad?.networkName ?: ""
                val params = AdController.LogEventSink.LogParams()
                params.price = ad!!.revenue
                owner.logEvent(8, params, ad)
            }
        }
    }
}
