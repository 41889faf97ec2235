/*
 * Builds one row of GetCashEveryDayItemView children across the full display width, with a
 * progress bar beneath them. bindData rebuilds the row and spaces the items evenly, so the first
 * touches the left edge and the last touches the right. It then sizes a background bar from the
 * first item's centre to the last item's centre. A foreground bar ends at the centre of item
 * number completeCount.
 */
package com.daltatix.yhyyb.game.bussiness.widget.enhanced.redpacket

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.lanmelor.RedBagStatus
import com.lanmelor.ResourceUtils
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessLayoutGetCashEveryDayPanelBinding
import kotlin.jvm.JvmOverloads

class GetCashEveryDayPanel @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = -1
) : FrameLayout(context, attrs, defStyle) {
    // 认为这里相关的layout都没有使用到wrap_content
    private val exactlyWidth by lazy { context.resources.displayMetrics.widthPixels }
    private val exactlyHeight by lazy { ResourceUtils.getDimensionSize(context, R.dimen.wan_dp_73) }
    private val binding =
        WanGameBusinessLayoutGetCashEveryDayPanelBinding.bind(
            LayoutInflater.from(context).inflate(
                R.layout.wan_game_business_layout_get_cash_every_day_panel, this, true
            )
        )

    fun bindData(vr: RedBagStatus) {
        val list = vr.redBagList
        binding.llChangeContainer.removeAllViews()
        if (list.isEmpty()) return
        val itemWH = ResourceUtils.getDimensionSize(context, R.dimen.wan_dp_31)
        // Example: with width 1080, itemWH 93 and five items, the gap is (1080 − 465) / 4 = 153 by
        // integer division, and the leftover pixels stay at the right. A single item gets no gap,
        // which also avoids dividing by zero.
        val itemMarginX =
            if (list.size == 1) 0 else (exactlyWidth - itemWH * list.size) / (list.size - 1)
        list.forEachIndexed { idx, item ->
            val itemView = GetCashEveryDayItemView(context)
            // The first item keeps the default params, and each later item gets the gap as its
            // start margin.
            if (idx > 0) itemView.layoutParams =
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                    marginStart = itemMarginX
                }
            itemView.bindItem(item)
            binding.llChangeContainer.addView(itemView)
        }
        val completeCount = list.count {
            it.status > 1
        }
        // Insetting by half an item on each side runs the background from the first item's centre
        // to the last item's centre.
        binding.vProgressBg.let {
            (it.layoutParams as? LayoutParams)?.also { lp ->
                lp.apply {
                    marginStart = itemWH / 2
                    marginEnd = itemWH / 2
                }.also { _ ->
                    it.layoutParams = lp
                }
            }
        }
        binding.vProgress.let {
            (it.layoutParams as? LayoutParams)?.also { lp ->
                lp.apply {
                    marginStart = itemWH / 2
                    // Example: with width 1080, itemWH 93, gap 153 and three complete items, the
                    // margin is 1080 − (279 + 306) + 46 = 541. The bar then ends at x 539, the
                    // third item's centre.
                    marginEnd =
                        exactlyWidth - (completeCount * itemWH + (completeCount - 1) * itemMarginX) + itemWH / 2
                }.also { _ ->
                    it.layoutParams = lp
                }
            }
        }
    }

    /**
     * The display width is used instead of the parent's width, to match exactlyWidth in the
     * spacing math.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(exactlyWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(exactlyHeight, MeasureSpec.EXACTLY)
        )
    }
}
