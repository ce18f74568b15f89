// Stand-in for Google Mobile Ads' app-open ad (com.google.android.gms.ads.appopen.AppOpenAd). There
// is no ad server: a load answers with an ad on the main looper, and show reports the ad shown,
// a paid event of zero value, then dismissed, as if the user closed it at once.
package com.google.android.gms.ads.appopen

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.AdapterResponseInfo
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.ResponseInfo

class AppOpenAd private constructor(private val responseInfo: ResponseInfo) {

    private var fullScreenContentCallback: FullScreenContentCallback? = null
    private var onPaidEventListener: OnPaidEventListener? = null

    fun getResponseInfo(): ResponseInfo = responseInfo

    fun setFullScreenContentCallback(callback: FullScreenContentCallback?) {
        fullScreenContentCallback = callback
    }

    fun setOnPaidEventListener(listener: OnPaidEventListener?) {
        onPaidEventListener = listener
    }

    fun show(activity: Activity) {
        Handler(Looper.getMainLooper()).post {
            fullScreenContentCallback?.onAdShowedFullScreenContent()
            onPaidEventListener?.onPaidEvent(AdValue(0L))
            fullScreenContentCallback?.onAdDismissedFullScreenContent()
        }
    }

    abstract class AppOpenAdLoadCallback {
        open fun onAdLoaded(ad: AppOpenAd) {}
        open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
    }

    companion object {
        const val APP_OPEN_AD_ORIENTATION_PORTRAIT = 1

        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, orientation: Int,
                 loadCallback: AppOpenAdLoadCallback) {
            // Ignores the ad unit id, request and orientation, and never calls onAdFailedToLoad,
            // whereas the Google Mobile Ads SDK loads from its servers and can fail, for example
            // with no fill.
            Handler(Looper.getMainLooper()).post {
                loadCallback.onAdLoaded(AppOpenAd(ResponseInfo(AdapterResponseInfo("AdMob"))))
            }
        }
    }
}
