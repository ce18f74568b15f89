// Stand-in for Google Mobile Ads' LoadAdError: the error AppOpenAd.load reports.
package com.google.android.gms.ads

class LoadAdError(code: Int, message: String) : AdError(code, message)
