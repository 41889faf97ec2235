/*
 * Draws a banner page indicator as a row, left to right, with indicatorSpace between slots. The
 * current page is a rounded bar of selectedWidth, and every other page is a circle whose diameter
 * is config.height in a normalWidth slot. onMeasure sizes the view to exactly the row that onDraw
 * walks, so the two must change together.
 */
package com.daltatix.yhyyb.home.game_list_v2

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import com.youth.banner.indicator.BaseIndicator

class GameBannerIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseIndicator(context, attrs, defStyleAttr) {

    /**
     * Set again for each selected bar, so drawing allocates no rectangle per frame.
     */
    private val rectF = RectF()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (canvas == null) {
            return
        }
        val indicatorSize = config.indicatorSize
        // With zero or one page, only what super.onDraw draws appears.
        if (indicatorSize <= 1) {
            return
        }
        // Half the height is both the bar's corner radius and the circle radius, so a circle
        // exactly fills its slot only when normalWidth equals config.height.
        val radius = config.height / 2f;
        var left = 0f;
        for (i in 0 until indicatorSize) {
            mPaint.color =
                if (config.currentPosition == i) config.selectedColor else config.normalColor
            val width =
                if (config.currentPosition == i) config.selectedWidth else config.normalWidth
            rectF.set(left, 0f, left + width, config.height.toFloat())
            if (config.currentPosition == i) {
                canvas.drawRoundRect(rectF, radius, radius, mPaint)
            } else {
                canvas.drawCircle(left + radius, radius, radius, mPaint)
            }
            // Example: height 10, normalWidth 10, selectedWidth 30, space 5, three pages with page
            // 1 current. The result is a circle at 0..10, a bar at 15..45 and a circle at 50..60.
            left += width + config.indicatorSpace

        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val indicatorSize = config.indicatorSize
        if (indicatorSize <= 1) {return}
        // Matches the draw loop: n-1 normal slots, n-1 gaps and one selected slot. For the example
        // above, 10*2 + 5*2 + 30 = 60. With one page or none, super's measurement stands.
        val measureWidth =
            config.normalWidth * (indicatorSize - 1) + config.indicatorSpace * (indicatorSize - 1) + config.selectedWidth
        val measureHeight = config.height
        setMeasuredDimension(measureWidth, measureHeight)
    }
}
