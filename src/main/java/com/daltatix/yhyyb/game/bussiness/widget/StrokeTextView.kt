/*
 * Renders outlined text by drawing it twice per frame: first as a stroke in strokeColor, then
 * filled in the normal text color on top.
 */
package com.daltatix.yhyyb.game.bussiness.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.daltatix.yhyyb.game.bussiness.R

class StrokeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = -1) :
        AppCompatTextView(context, attrs, defStyle) {

    /**
     * Without attrs it stays -1, which as an ARGB int is opaque white; with attrs the default is
     * black.
     */
    var strokeColor: Int = -1
    var strokeWidth: Int = context.resources.getDimensionPixelSize(R.dimen.wan_dp_2)

    init {
        attrs?.let {
            val obtainStyledAttributes = context.obtainStyledAttributes(it, R.styleable.StrokeTextView)
            strokeColor = obtainStyledAttributes.getColor(R.styleable.StrokeTextView_strokeColor, Color.BLACK)
            strokeWidth = obtainStyledAttributes.getDimensionPixelOffset(R.styleable.StrokeTextView_strokeWidth,
                context.resources.getDimensionPixelSize(R.dimen.wan_dp_2))
            obtainStyledAttributes.recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        val paint = getPaint()
        // Saved so the fill pass and later frames use the caller's color rather than strokeColor.
        val textColor = currentTextColor
        // Draw the outline in the stroke color first, then the filled text on top
        paint.style = Paint.Style.STROKE
        // The outline extends half this width on each side of the glyph edges, and the fill pass
        // then covers the inner half.
        paint.strokeWidth = strokeWidth.toFloat()
        setTextColor(strokeColor)
        super.onDraw(canvas)
        paint.style = Paint.Style.FILL
        setTextColor(textColor)
        super.onDraw(canvas)
    }
}
