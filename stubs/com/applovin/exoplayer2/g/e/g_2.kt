// Stand-in for the ID3 decoder of the ExoPlayer inside AppLovin: a_2 decides from a frame's major
// version and four id bytes whether to decode it; c lets every frame through.
package com.applovin.exoplayer2.g.e

class g_2 {
    interface a_2 {
        fun evaluate(majorVersion: Int, id0: Int, id1: Int, id2: Int, id3: Int): Boolean
    }

    companion object {
        @JvmStatic
        fun c(majorVersion: Int, id0: Int, id1: Int, id2: Int, id3: Int): Boolean = true
    }
}
