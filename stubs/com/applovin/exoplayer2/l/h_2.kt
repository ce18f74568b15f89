// Stand-in for a consumer of the ExoPlayer inside AppLovin.
package com.applovin.exoplayer2.l

interface h_2<T> {
    fun accept(listener: T)
}
