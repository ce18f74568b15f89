// Stand-in for an analytics listener of the ExoPlayer inside AppLovin: told of each batch of events.
package com.applovin.exoplayer2.a

import com.applovin.exoplayer2.l.m_2

interface b_2 {
    fun a(events: m_2)
}
