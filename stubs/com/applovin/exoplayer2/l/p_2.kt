// Stand-in for the listener set of the ExoPlayer inside AppLovin: b_2 is told, per listener, the
// flags of the events an iteration sent.
package com.applovin.exoplayer2.l

class p_2 {
    interface b_2<T> {
        fun invoke(listener: T, flags: m_2)
    }
}
