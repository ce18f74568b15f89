// Stand-in for an animated part of the player UI inside AppLovin: b applies an animator's value.
package com.applovin.exoplayer2.ui

import android.animation.ValueAnimator

class d_2 {
    @JvmField
    var value = 0f

    companion object {
        @JvmStatic
        fun b(target: d_2, animation: ValueAnimator) {
            target.value = animation.animatedValue as Float
        }
    }
}
