// Stand-in for two bundleable values of the ExoPlayer inside AppLovin (see g_2), a_2 and its part
// a_3: b(bundle) rebuilds each.
package com.applovin.exoplayer2.h.a

import android.os.Bundle
import com.applovin.exoplayer2.g_2

class a_2(bundle: Bundle) : g_2(bundle) {
    class a_3(bundle: Bundle) : g_2(bundle) {
        companion object {
            @JvmStatic
            fun b(bundle: Bundle) = a_3(bundle)
        }
    }

    companion object {
        @JvmStatic
        fun b(bundle: Bundle) = a_2(bundle)
    }
}
