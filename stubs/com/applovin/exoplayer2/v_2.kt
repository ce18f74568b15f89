// Stand-in for a media format of the ExoPlayer inside AppLovin, handed to format-change listeners.
package com.applovin.exoplayer2

class v_2
