// Stand-in for the data of a media load of the ExoPlayer inside AppLovin.
package com.applovin.exoplayer2.h

class m_2
