// Stand-in for a bundleable value of the ExoPlayer inside AppLovin (see g_2): b(bundle) rebuilds it.
package com.applovin.exoplayer2.i

import android.os.Bundle
import com.applovin.exoplayer2.g_2

class a_2(bundle: Bundle) : g_2(bundle) {
    companion object {
        @JvmStatic
        fun b(bundle: Bundle) = a_2(bundle)
    }
}
