// Stand-in for Google Mobile Ads' FullScreenContentCallback: the shown/dismissed events of a
// full-screen ad.
package com.google.android.gms.ads

/**
 * The SDK's onAdImpression callback is missing here.
 */
abstract class FullScreenContentCallback {
    open fun onAdClicked() {}
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
    open fun onAdShowedFullScreenContent() {}
}
