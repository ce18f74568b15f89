// Stand-in for an audio event listener of the ExoPlayer inside AppLovin and its dispatcher (a_2),
// which hands each input format change to the listener.
package com.applovin.exoplayer2.b

import com.applovin.exoplayer2.c.h_2
import com.applovin.exoplayer2.v_2

interface g_2 {
    fun a(format: v_2, evaluation: h_2?)

    class a_2(@JvmField val listener: g_2?) {
        companion object {
            @JvmStatic
            fun f(dispatcher: a_2, format: v_2, evaluation: h_2) {
                dispatcher.listener?.a(format, evaluation)
            }
        }
    }
}
