/*
 * Draws a horizontal progress bar: a rounded background rectangle in a solid color, with a
 * left-anchored segment on top covering progress/progressMax of the width. The segment is filled
 * with progressBarDrawable when one is set, or with a rounded rect in the progress color
 * otherwise. The rounded clip path rebuilt on each size change keeps both layers inside the same
 * outline.
 */
package com.daltatix.yhyyb.game.bussiness.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

import com.lanmelor.StringDecoder
import com.daltatix.yhyyb.game.bussiness.R

class SimpleHorizontalProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val rect = RectF()
    private val clipPath = Path()
    private val backgroundPaint: Paint
    private val progressPaint: Paint
    var progressBarDrawable: Drawable? = null
        set(value) {
            field = value
            invalidate()
        }
    var progress = 0f
        set(value) {
            // Only values above the progressMax in effect at the time are capped; lowering
            // progressMax later does not re-clamp an existing progress.
            field = kotlin.math.min(value, progressMax)
            invalidate()
        }
    var progressMax = DEFAULT_MAX
        set(value) {
            // A negative maximum falls back to 100.
            field = if (value < 0) DEFAULT_MAX else value
            invalidate()
        }
    private var radius = 0f

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas ?: return
        // Clipping makes a square-cornered drawable follow the rounded outline too.
        canvas.clipPath(clipPath)
        canvas.drawRoundRect(rect, radius, radius, backgroundPaint)
        // For a 200 px wide bar with progress 25 of 100, the segment ends at 200 * 25 / 100 = 50
        // px.
        val actualEnd = rect.right * progress / progressMax
        with(progressBarDrawable) {
            if (this != null) {
                setBounds(rect.left.toInt(), rect.top.toInt(), actualEnd.toInt(), rect.bottom.toInt())
                draw(canvas)
            } else canvas.drawRoundRect(rect.left, rect.top, actualEnd, rect.bottom, radius, radius, progressPaint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        rect.set(0f, 0f, width * 1f, height * 1f)
        clipPath.apply {
            reset()
            // Uses the radius current at resize time; radius is set only in init, so it is ready
            // before the first size change.
            addRoundRect(rect, radius, radius, Path.Direction.CW)
        }
    }

    init {
        backgroundPaint = Paint().apply {
            isAntiAlias = true
            strokeWidth = context.resources.getDimensionPixelSize(R.dimen.dist_3).toFloat()
            strokeCap = Paint.Cap.ROUND
            style = Paint.Style.FILL
        }
        progressPaint = Paint().apply {
            isAntiAlias = true
            strokeWidth = context.resources.getDimensionPixelSize(R.dimen.dist_3).toFloat()
            strokeCap = Paint.Cap.ROUND
            style = Paint.Style.FILL
        }
        radius = context.resources.getDimensionPixelSize(R.dimen.dist_3).toFloat()
        // Property initializers above run before this block, so progressMax is already 100 when
        // the XML progress is applied and clamped.
        if (attrs != null) {
            val attribute = context.obtainStyledAttributes(attrs, R.styleable.SimpleProgressBar)
            val progressBarColor = attribute.getColor(R.styleable.SimpleProgressBar_progressBarColor, Color.WHITE)
            progressBarDrawable = attribute.getDrawable(R.styleable.SimpleProgressBar_progressBarDrawable)
            radius = attribute.getDimensionPixelSize(
                R.styleable.SimpleProgressBar_progressBarRadius,
                context.resources.getDimensionPixelSize(R.dimen.dist_3)
            ).toFloat()
            progressPaint.color = progressBarColor
            backgroundPaint.color = attribute.getColor(
                R.styleable.SimpleProgressBar_backgroundProgressBarColor,
                Color.parseColor(StringDecoder.decode(""))
            )
            progress = attribute.getFloat(R.styleable.SimpleProgressBar_progress, 0f)
            attribute.recycle()
        }
    }

    companion object {
        private const val DEFAULT_MAX = 100f
    }
}
