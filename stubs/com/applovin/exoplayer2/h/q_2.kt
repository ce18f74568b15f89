// Stand-in for a media source event listener of the ExoPlayer inside AppLovin and its dispatcher
// (a_2): c hands a listener a downstream format change.
package com.applovin.exoplayer2.h

interface q_2 {
    fun a(data: m_2)

    class a_2 {
        companion object {
            @JvmStatic
            fun c(dispatcher: a_2, listener: q_2, data: m_2) {
                listener.a(data)
            }
        }
    }
}
