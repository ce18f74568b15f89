// Stand-in for Google Mobile Ads' AdRequest: the app builds it empty and hands it to AppOpenAd.load.
package com.google.android.gms.ads

class AdRequest private constructor() {
    class Builder {
        fun build(): AdRequest = AdRequest()
    }
}
