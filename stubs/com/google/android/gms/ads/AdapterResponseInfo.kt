// Stand-in for Google Mobile Ads' AdapterResponseInfo: the ad source of a loaded ad.
package com.google.android.gms.ads

class AdapterResponseInfo(val adSourceName: String)
