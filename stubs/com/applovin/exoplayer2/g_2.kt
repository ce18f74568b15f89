// Stand-in for a bundleable value of the ExoPlayer inside AppLovin: an object rebuilt from a Bundle
// by its creator (a_2).
package com.applovin.exoplayer2

import android.os.Bundle

open class g_2(bundle: Bundle) {
    /** The values this object was built from. */
    @JvmField
    val values: Bundle = Bundle(bundle)

    interface a_2<T> {
        fun fromBundle(bundle: Bundle): T
    }
}
