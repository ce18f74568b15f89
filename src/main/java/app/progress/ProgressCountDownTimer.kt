/*
 * Counts down millisInFuture in 300 ms ticks, reporting a percentage to callback on each tick and
 * 100 on finish. The view's progress moves only while flag.element is 0.
 */
package app.progress

import android.os.CountDownTimer
import com.dalvilio.garrysmod.modapk.widget.ProgressBarView
import app.util.Logger
import kotlin.jvm.internal.Ref.FloatRef

 class ProgressCountDownTimer(val view: ProgressBarView, val callback: (Int) -> Unit,val flag: FloatRef,millisInFuture:Long)
      : CountDownTimer(millisInFuture, 300) {

    override fun onTick(millisUntilFinished: Long) {
        val duration=view.duration

        // Uses view.duration, not millisInFuture; a duration of 3000 with 1500 ms left gives 50.
        val computedPercentage=100 * (duration-millisUntilFinished)/duration

        callback.invoke(computedPercentage.toInt())
        if(flag.element==0f){
            view.progress=((view.startAngle+view.sweepAngle)/100)*computedPercentage
            Logger.d("ProgressCountDownTimer", "mTimer process ${view.progress}")
            view.invalidate()
        }
    }
    override fun onFinish() {
        if(flag.element==0f){
            view.progress=(view.width - view.height).toFloat()
            view.invalidate()
        }
        callback.invoke(100)
    }
}
