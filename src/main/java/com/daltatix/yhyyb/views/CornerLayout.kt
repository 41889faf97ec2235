/*
 * Clips this layout's children to a rounded rectangle and, while the view is selected, strokes the
 * same outline over them. onSizeChanged and setRadius rebuild the shared path from the measured
 * size, and dispatchDraw uses it for both clip and stroke.
 */
package com.daltatix.yhyyb.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.daltatix.yhyyb.R

/**
 * 按圆角裁剪子视图，选中时沿圆角边缘画出黑色描边
 */
class CornerLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = -1) : RelativeLayout(context, attrs, defStyle) {

    private val path: Path=Path()

    /**
     * Corner radius in pixels, read with getDimensionPixelOffset, so a fractional dimension is
     * truncated.
     */
    private var radius: Int = 0

    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        style=Paint.Style.STROKE
        strokeWidth = context.resources.getDimension(R.dimen.wan_dp_4)
    }


    init {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CornerLayout)
            radius = typedArray.getDimensionPixelOffset(R.styleable.CornerLayout_radius, 0)
            typedArray.recycle()
        }
    }

    fun setRadius(radius: Int) {
        this.radius = radius
        path.reset()
        // Before the first measure the size is 0 by 0, so the outline is degenerate until
        // onSizeChanged rebuilds it.
        val rect = RectF(0f, 0f, measuredWidth * 1f, measuredHeight * 1f)
        path.addRoundRect(rect, this.radius.toFloat(), this.radius.toFloat(), Path.Direction.CW)
    }

    override fun dispatchDraw(canvas: Canvas) {
        canvas?.clipPath(path)
        super.dispatchDraw(canvas)
        if (isSelected) {
            // The clip set above is never restored, so this stroke is clipped too and only the
            // inner half of its width shows.
            canvas?.drawPath(path, paint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        path.reset()
        val rect = RectF(0f, 0f, measuredWidth * 1f, measuredHeight * 1f)
        path.addRoundRect(rect, radius.toFloat(), radius.toFloat(), Path.Direction.CW)
    }
}
