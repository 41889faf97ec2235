/*
 * Displays an image clipped to a rounded rectangle. The corner radius is read once from XML
 * attributes, the clip path is rebuilt on every size change, and each draw clips the canvas to
 * that path.
 */
package com.biz.base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.biz.base.R

class CornerImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?=null,
    defStyleAttr: Int = -1
) : AppCompatImageView(context, attrs, defStyleAttr) {
    private val roundPath= Path()
    private var radius:Int=0

    init {
        attrs?.let {
            val typeArray=context.obtainStyledAttributes(it,R.styleable.CornerImageView)
            radius=typeArray.getDimensionPixelOffset(R.styleable.CornerImageView_radius,0)
            typeArray.recycle()
        }

    }

    override fun onDraw(canvas: Canvas) {
        // Clipping has to happen before super.onDraw, so that the image is painted only inside the
        // rounded path.
        canvas?.clipPath(roundPath)
        super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        roundPath.reset()
        roundPath.addRoundRect(RectF(0F,0F, measuredWidth*1f, measuredHeight*1f),radius.toFloat(),radius.toFloat(),Path.Direction.CW)
    }



}
