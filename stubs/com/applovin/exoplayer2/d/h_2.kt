// Stand-in for the DRM session manager of the ExoPlayer inside AppLovin: a_2 is a reference to a
// session that can be released; b() releases the empty reference, which holds nothing to free.
package com.applovin.exoplayer2.d

interface h_2 {
    interface a_2 {
        fun release()

        companion object {
            @JvmStatic
            fun b() {}
        }
    }
}
