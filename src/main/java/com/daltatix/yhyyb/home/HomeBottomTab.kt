/*
 * A bottom-navigation tab that shows an icon and label from a BottomTabItem and paints its own
 * background behind them. updateTab picks one of three looks (selected, active or inactive), sets
 * the icon, the text color and two paint colors, then invalidates. onSizeChanged lays out two
 * rectangles offset by one line width, so the lower paint forms a thin top border. onDraw paints
 * these rectangles and, in style 2, a circle that rises above the bar with the same outline.
 * Setting style to 2 also enlarges the icon.
 */
package com.daltatix.yhyyb.home

import com.lanmelor.ResourceUtils
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.lanmelor.BottomTabItem
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.LayoutHomeBottomTabBinding

class HomeBottomTab @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = -1
) : RelativeLayout(context, attrs, defStyle) {
    var position = -1

    /**
     * The value 2 gets the wan_dp_36 icon size with a wan_dp_4 bottom margin, any other value gets
     * wan_dp_28 and wan_dp_2, and onDraw adds the circle only for 2. The icon resize happens only
     * when its params are margin params, but the value is stored either way.
     */
    var style = 1
        set(value) {
            if (binding.tabImg.layoutParams is ViewGroup.MarginLayoutParams) {
                (binding.tabImg.layoutParams as MarginLayoutParams).apply {
                    val size =
                        if (value == 2) ResourceUtils.getDimensionPx(context, R.dimen.wan_dp_36)
                        else ResourceUtils.getDimensionPx(context, R.dimen.wan_dp_28)
                    width = size
                    height = size
                    bottomMargin = if (value == 2) ResourceUtils.getDimensionPx(context, R.dimen.wan_dp_4)
                    else ResourceUtils.getDimensionPx(context, R.dimen.wan_dp_2)
                    // Reassigning the params object makes the icon lay out again with the changed
                    // size.
                    binding.tabImg.layoutParams = this
                }
            }
            field = value
        }
    private val binding: LayoutHomeBottomTabBinding
    private val topRect = RectF()
    private val bottomRect = RectF()
    /**
     * Paint colors are set only by updateTab; until its first call both paints use Paint's default
     * color.
     */
    private val topPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bottomPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_home_bottom_tab, this, true)
        binding = LayoutHomeBottomTabBinding.bind(this)
        setBackgroundColor(Color.TRANSPARENT)
        // ViewGroups skip onDraw by default; clearing willNotDraw lets this custom background be
        // painted.
        setWillNotDraw(false)
    }

    private fun bindSelected(item: BottomTabItem) {
        binding.tabImg.setImageResource(item.selectedIcon)
        binding.tabText.text = item.text ?: ""
        binding.tabText.setTextColor(item.selectedTextColor)
    }

    private fun bindActive(item: BottomTabItem) {
        binding.tabImg.setImageResource(item.activeIcon)
        binding.tabText.text = item.text ?: ""
        binding.tabText.setTextColor(item.activeTextColor)
    }

    private fun bindInactive(item: BottomTabItem) {
        binding.tabImg.setImageResource(item.inactiveIcon)
        binding.tabText.text = item.text ?: ""
        binding.tabText.setTextColor(item.inactiveTextColor)
    }

    /**
     * isSelected takes priority over isActive: with both true, the selected look is used. Only the
     * selected state gives the top paint a color other than white.
     */
    fun updateTab(item: BottomTabItem, isActive: Boolean, isSelected: Boolean) {
        when {
            isSelected -> {
                bindSelected(item)
                bottomPaint.color = Color.parseColor(StringLookup.lookupText(""))
                topPaint.color = Color.parseColor(StringLookup.lookupText(""))
            }
            isActive -> {
                bindActive(item)
                bottomPaint.color = Color.parseColor(StringLookup.lookupText(""))
                topPaint.color = Color.WHITE
            }
            else -> {
                bindInactive(item)
                bottomPaint.color = Color.parseColor(StringLookup.lookupText(""))
                topPaint.color = Color.WHITE
            }
        }
        // Repaints so that onDraw uses the new paint colors.
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // radius is twice wan_dp_12. Centering the circle at y = radius puts its top edge at the
        // view's top, so it rises above the bar, whose fill starts at 12.5% of the height.
        val lineDp = ResourceUtils.getDimensionPx(context, R.dimen.wan_dp_1).toFloat()
        val radius = ResourceUtils.getDimensionPx(context, R.dimen.wan_dp_12) * 2f
        val x = width / 2f
        // The bottom paint is drawn first and then covered by the top paint,
        // leaving a line of lineDp as the outline.
        if (style == 2) {
            canvas.drawCircle(x, radius, radius, bottomPaint)
        }
        canvas.drawRect(bottomRect, bottomPaint)
        // Drawn after bottomRect, so this smaller circle hides the border line where that line
        // crosses the bump and leaves only a rim lineDp wide.
        if (style == 2) {
            canvas.drawCircle(x, radius, radius - lineDp, topPaint)
        }
        canvas.drawRect(topRect, topPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The measure modes are dropped and both sizes are forced to EXACTLY, so the tab takes the
        // full size in the specs its parent passes.
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY)
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val lineDp = ResourceUtils.getDimensionPx(context, R.dimen.wan_dp_1).toFloat()

        // top is 12.5% of the height and bottom sits lineDp above it. For example, a height of 80
        // px and lineDp of 2 px give top 10 and bottom 8, so a 2 px band of bottomPaint stays
        // visible above the topPaint fill.
        val top = height - height * 0.875f
        val bottom = height - (height * 0.875f + lineDp)
        bottomRect.set(0f, bottom, width.toFloat(), height.toFloat())
        topRect.set(0f, top, width.toFloat(), height.toFloat())
    }

}
