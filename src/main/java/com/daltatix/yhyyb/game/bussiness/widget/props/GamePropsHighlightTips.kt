/*
 * Draws a full-screen overlay that clears rounded transparent holes at positions given as
 * fractions of the screen size, and places an animated item over each hole. Setting tipsRateArray
 * rebuilds one child per entry and invalidates the view. onDraw clears the same rectangles with a
 * CLEAR paint. onMeasure forces the view to screen size so that the fractions, margins and holes
 * line up. Each entry must hold at least four values.
 */
package com.daltatix.yhyyb.game.bussiness.widget.props

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.widget.FrameLayout
import com.blankj.utilcode.util.ScreenUtils
import com.daltatix.yhyyb.game.bussiness.R

class GamePropsHighlightTips : FrameLayout {

    /**
     * 二维数组，每个元素由四个比例值组成（左、上、右、下），分别乘以屏幕宽高得到 TIPS 的位置。
     */
    var tipsRateArray: Array<Array<Double>> = emptyArray<Array<Double>>()
        set(value) {
            field = value
            buildTipViews()
        }
    /**
     * The CLEAR mode erases the pixels under each drawn shape instead of painting a color.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // FrameLayout skips onDraw by default, so without this call the holes would never be
        // drawn.
        setWillNotDraw(false)
    }

    private fun buildTipViews() {
        // Old children are removed first so that repeated sets do not stack items.
        removeAllViews()
        val screenWidth = ScreenUtils.getScreenWidth()
        val screenHeight = ScreenUtils.getScreenHeight()
        tipsRateArray.forEach {
            // For example, the entry [0.1, 0.2, 0.5, 0.3] on a 1080x1920 screen gives left 108,
            // top 384, right 540 and bottom 576. That makes a 432x192 child at margins 108 and
            // 384.
            val left = it[0] * screenWidth
            val top = it[1] * screenHeight
            val right = it[2] * screenWidth
            val bottom = it[3] * screenHeight
            val gamePropsHighlightTipsItem = GamePropsHighlightTipsItem(context)
            gamePropsHighlightTipsItem.layoutParams = LayoutParams((right - left).toInt(), (bottom - top).toInt()).apply {
                leftMargin = left.toInt()
                topMargin = top.toInt()
            }
            addView(gamePropsHighlightTipsItem)
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val screenWidth = ScreenUtils.getScreenWidth()
        val screenHeight = ScreenUtils.getScreenHeight()
        tipsRateArray.forEach {
            val left = it[0] * screenWidth
            val top = it[1] * screenHeight
            val right = it[2] * screenWidth
            val bottom = it[3] * screenHeight
            // The corner radius comes from a dimension resource and is the same for every hole.
            val value = context.resources.getDimension(R.dimen.wan_dp_7)
            canvas?.drawRoundRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), value, value, paint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenWidth(), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenHeight(), MeasureSpec.EXACTLY)
        )
    }
}
