/*
 * Draws a progress ring: a background arc over the full sweep and a progress arc covering
 * progress/progressMax of that sweep, both starting at progressBarStartAngle. onMeasure forces a
 * square and derives the arc bounds from it, so the ring has no bounds until a measure pass has
 * run. Setting progress, the maximum, the colors or the angles redraws, and the color setters also
 * push the value into the matching paint.
 */
package com.daltatix.yhyyb.game.bussiness.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.daltatix.yhyyb.game.bussiness.R

import kotlin.math.min

@SuppressLint("CustomViewStyleable")
class SimpleSectorProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val rect = RectF()
    private val backgroundPaint: Paint
    private val progressPaint: Paint
    var progressBarWidth: Float = 0f
    var backgroundProgressBarWidth: Float = 0f
    var progressMax: Float = DEFAULT_MAX
        set(value) {
            // A negative maximum falls back to 100.
            field = if (value < 0) DEFAULT_MAX else value
            invalidate()
        }
    var progress: Float = 0f
        set(value) {
            // Only values above the current progressMax are capped; later changes to the maximum
            // do not re-clamp.
            field = kotlin.math.min(value, progressMax)
            invalidate()
        }
    var progressBarColor: Int = Color.WHITE
        set(value) {
            field = value
            progressPaint.color = field
            invalidate()
        }
    var backgroundProgressBarColor: Int = Color.WHITE
        set(value) {
            field = value
            backgroundPaint.color = field
            invalidate()
        }
    /**
     * Degrees run clockwise from the 3 o'clock direction, so the default of -90 starts the ring at
     * the top.
     */
    var progressBarStartAngle: Float = DEFAULT_START_ANGLE
        set(value) {
            field = value
            invalidate()
        }
    var progressBarMaxSweepAngle: Float = DEFAULT_SWEEP_ANGLE
        set(value) {
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas ?: return
        // useCenter is false and both paints stroke, so each arc is an open ring segment rather
        // than a pie wedge.
        canvas.drawArc(rect, progressBarStartAngle, progressBarMaxSweepAngle, false, backgroundPaint)
        // With the default 360° sweep and progress 25 of 100, the progress arc sweeps 360 * 25 /
        // 100 = 90°, from the top to the 3 o'clock position.
        canvas.drawArc(rect, progressBarStartAngle, progressBarMaxSweepAngle * progress / progressMax, false, progressPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val defMinDim = getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)
        // Takes the smaller of the width and height the parent allows, so 300 by 200 gives a 200
        // px square.
        val finalDim = min(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), defMinDim)
        // Keep the view square and inset the arc bounds by 3% of its size
        setMeasuredDimension(finalDim, finalDim)
        val margin = finalDim * 0.03f
        // For a 200 px square the margin is 6 px, so the bounds run from 6 to 194 on both axes.
        // This leaves room for the stroke, which extends half its width outside the bounds.
        rect.set(0f + margin, 0f + margin, finalDim * 1f - margin, finalDim * 1f - margin)
    }

    init {
        backgroundPaint = Paint().apply {
            isAntiAlias = true
            strokeWidth = context.resources.getDimensionPixelSize(R.dimen.wan_dp_3).toFloat()
            strokeCap = Paint.Cap.ROUND
            style = Paint.Style.STROKE
        }
        progressPaint = Paint().apply {
            isAntiAlias = true
            strokeWidth = context.resources.getDimensionPixelSize(R.dimen.wan_dp_3).toFloat()
            strokeCap = Paint.Cap.ROUND
            style = Paint.Style.STROKE
        }
        progressBarWidth = context.resources.getDimensionPixelSize(R.dimen.wan_dp_3).toFloat()
        backgroundProgressBarWidth = context.resources.getDimensionPixelSize(R.dimen.wan_dp_3).toFloat()
        if (attrs != null) {
            val attribute = context.obtainStyledAttributes(attrs, R.styleable.SimpleProgressBar)
            val dimensionPixelSize = context.resources.getDimensionPixelSize(R.dimen.wan_dp_3)
            progressBarWidth = attribute.getDimensionPixelOffset(R.styleable.SimpleProgressBar_progressBarWidth, dimensionPixelSize).toFloat()
            backgroundProgressBarWidth = attribute.getDimensionPixelOffset(R.styleable.SimpleProgressBar_backgroundProgressBarWidth, dimensionPixelSize).toFloat()
            // These assignments go through the setters, so the paints pick up the XML colors;
            // without attrs the paints keep the default Paint color.
            progressBarColor = attribute.getColor(R.styleable.SimpleProgressBar_progressBarColor, Color.WHITE)
            backgroundProgressBarColor = attribute.getColor(R.styleable.SimpleProgressBar_backgroundProgressBarColor, Color.WHITE)
            // progressMax is already 100 here because property initializers run before this block,
            // so the XML progress is capped at 100.
            progress = attribute.getFloat(R.styleable.SimpleProgressBar_progress, 0f)
            progressBarStartAngle = attribute.getFloat(R.styleable.SimpleProgressBar_progressBarStartAngle, DEFAULT_START_ANGLE)
            progressBarMaxSweepAngle = attribute.getFloat(R.styleable.SimpleProgressBar_progressBarMaxSweepAngle, DEFAULT_SWEEP_ANGLE)
            attribute.recycle()
        }
    }

    companion object {
        private const val DEFAULT_MAX = 100f
        private const val DEFAULT_START_ANGLE = -90f
        private const val DEFAULT_SWEEP_ANGLE = 360f
    }
}
