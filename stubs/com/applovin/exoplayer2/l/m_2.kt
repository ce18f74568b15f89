// Stand-in for the set of event flags of the ExoPlayer inside AppLovin that an iteration sent.
package com.applovin.exoplayer2.l

class m_2
