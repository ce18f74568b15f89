// Stand-in for an extractor of the ExoPlayer inside AppLovin that reads ID3 frames: f lets through
// the frames with a well-formed id (A-Z or 0-9; versions 2 ids have three characters).
package com.applovin.exoplayer2.e.f

class d_2 {
    companion object {
        @JvmStatic
        fun f(majorVersion: Int, id0: Int, id1: Int, id2: Int, id3: Int): Boolean {
            val id = if (majorVersion == 2) intArrayOf(id0, id1, id2) else intArrayOf(id0, id1, id2, id3)
            return id.all { it.toChar() in 'A'..'Z' || it.toChar() in '0'..'9' }
        }
    }
}
