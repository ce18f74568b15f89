// Stand-in for a DRM session event listener of the ExoPlayer inside AppLovin and its dispatcher
// (a_2): a(), b() and c() send the keys loaded (0), restored (1) and removed (2) events to the
// dispatcher's listeners; the static a hands a listener a session error.
package com.applovin.exoplayer2.d

import java.util.concurrent.CopyOnWriteArrayList

interface g_2 {
    fun a(event: Int)

    fun a(error: Exception)

    class a_2 {
        @JvmField
        val listeners = CopyOnWriteArrayList<g_2>()

        fun a() = listeners.forEach { it.a(0) }

        fun b() = listeners.forEach { it.a(1) }

        fun c() = listeners.forEach { it.a(2) }

        companion object {
            @JvmStatic
            fun a(dispatcher: a_2, listener: g_2, error: Exception) {
                listener.a(error)
            }
        }
    }
}
