// Stand-in for the analytics collector of the ExoPlayer inside AppLovin: i0 hands a listener the
// events of one iteration.
package com.applovin.exoplayer2.a

import com.applovin.exoplayer2.l.m_2

class a_2 {
    companion object {
        @JvmStatic
        fun i0(listener: b_2, events: m_2) {
            listener.a(events)
        }
    }
}
