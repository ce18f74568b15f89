// Stand-in for the ExoPlayer (inside AppLovin) verdict on reusing a decoder after a format change.
package com.applovin.exoplayer2.c

class h_2
