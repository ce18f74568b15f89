// Stand-in for the ExoPlayer (inside AppLovin) class holding two bundleable values (see g_2):
// c_3.d(bundle) and e_2.b(bundle) rebuild them.
package com.applovin.exoplayer2.j

import android.os.Bundle
import com.applovin.exoplayer2.g_2

class c_2 {
    class c_3(bundle: Bundle) : g_2(bundle) {
        companion object {
            @JvmStatic
            fun d(bundle: Bundle) = c_3(bundle)
        }
    }

    class e_2(bundle: Bundle) : g_2(bundle) {
        companion object {
            @JvmStatic
            fun b(bundle: Bundle) = e_2(bundle)
        }
    }
}
