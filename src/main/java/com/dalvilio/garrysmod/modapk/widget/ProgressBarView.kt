/*
 * Draws a horizontal progress bar as two round-capped lines: a fixed track, and a progress line
 * whose right end is the progress field, which is set from outside. Both lines share their start
 * x, their y and the stroke width, and all three come from the angle_start attribute.
 */
package com.dalvilio.garrysmod.modapk.widget

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.dalvilio.garrysmod.modapk.R
import app.util.Logger

class ProgressBarView(context: Context, attrs: AttributeSet?) : View(context, attrs, 0) {

    companion object {
        const val FLAG_NONE = 0
    }

    val startAngle: Float
    var sweepAngle: Float = 360f
    var strokeWidth: Float = 30f
    var duration: Long = 5000L
    var animator: ValueAnimator? = null
    val trackPaint: Paint
    val progressPaint: Paint
    var progress: Float = 0f

    init {
        val progressBar: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.ProgressBarView)

        // getDimension returns pixels. With angle_start 20px and angle_stop 300px, startAngle is
        // 20, sweepAngle is 280 and strokeWidth is 20, so the track runs from x 20 to x 280 at y
        // 10.
        val angleStart = progressBar.getDimension(R.styleable.ProgressBarView_angle_start, 0f)
        val angleStop = progressBar.getDimension(R.styleable.ProgressBarView_angle_stop, 0f)
        progressBar.recycle()
        startAngle = angleStart
        sweepAngle = angleStop - angleStart
        strokeWidth = angleStart

        trackPaint = Paint().apply {
            color = ContextCompat.getColor(context, R.color.splash_track_color)
            style = Paint.Style.STROKE
            isAntiAlias = true
            strokeCap = Paint.Cap.ROUND
            strokeWidth = this@ProgressBarView.strokeWidth
        }

        progressPaint = Paint().apply {
            color = ContextCompat.getColor(context, R.color.progress_color)
            style = Paint.Style.STROKE
            isAntiAlias = true
            strokeCap = Paint.Cap.ROUND
            strokeWidth = this@ProgressBarView.strokeWidth
        }
    }

    /**
     * This class does not invalidate itself when progress changes, so onDraw paints only the value
     * present at each redraw.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        canvas.drawLine(
            startAngle,
            startAngle / 2,
            sweepAngle,
            startAngle / 2,
            trackPaint
        )

        canvas.drawLine(
            startAngle,
            startAngle / 2,
            progress,
            startAngle / 2,
            progressPaint
        )

        Logger.d("ProgressBarView", "process $progress")
        Logger.d("ProgressBarView", "height $height; width $width")
    }
}
