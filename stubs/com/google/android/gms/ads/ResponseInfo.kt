// Stand-in for Google Mobile Ads' ResponseInfo: which ad source answered a load.
package com.google.android.gms.ads

class ResponseInfo(private val loadedAdapterResponseInfo: AdapterResponseInfo?) {
    fun getLoadedAdapterResponseInfo(): AdapterResponseInfo? = loadedAdapterResponseInfo
}
