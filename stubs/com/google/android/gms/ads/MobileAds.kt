// Stand-in for Google Mobile Ads' MobileAds (com.google.android.gms:play-services-ads): no served
// version has the API this app calls, and the stand-in has no SDK to start.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    @JvmStatic
    fun initialize(context: Context) {}
}
