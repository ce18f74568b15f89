/*
 * Applies each ValueAnimator frame to target, with kind choosing how: 0 drives a ProgressBarView's
 * progress and redraws it, 1 forwards to d_2.b, and any other value sets an ItemController view's
 * alpha.
 */
package app.progress

import android.animation.ValueAnimator
import com.dalvilio.garrysmod.modapk.widget.ProgressBarView
import com.applovin.exoplayer2.ui.d_2
import app.util.Logger

class AnimatorUpdateHandler(val target: Any, val kind: Int): ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // target must be of the type that kind selects, and the animated value must be a Float, or
        // the casts throw.
        when(kind){
            0->{
                val progressView=target as ProgressBarView
                progressView.progress = animation.animatedValue as Float
                Logger.d("AnimatorUpdateHandler", "addUpdateListener process ${progressView.progress}")
                progressView.invalidate()
            }
            1->{
                d_2.b(target as d_2,animation)
            }
            else->{
                val controller=target as ItemController
                val fraction = animation.animatedValue as Float
                controller.view.alpha =fraction
            }
        }
    }
}
