/*
 * Shows one day's red-bag item as an image with a title and a subtitle, and picks the image and
 * both text colours by whether the item's status is above 1. The size is fixed in onMeasure
 * whatever the parent asks, and the panel's spacing depends on that.
 */
package com.daltatix.yhyyb.game.bussiness.widget.enhanced.redpacket

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.lanmelor.RedBagStatus
import com.lanmelor.ResourceUtils
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessItemGetCashEveryDayBinding
import kotlin.jvm.JvmOverloads

class GetCashEveryDayItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = -1
) : LinearLayout(context, attrs, defStyle) {
    /**
     * Inflating with attachToRoot true adds the layout under this LinearLayout, and bind is given
     * that root.
     */
    private val binding =
        WanGameBusinessItemGetCashEveryDayBinding.bind(
            LayoutInflater.from(context)
                .inflate(R.layout.wan_game_business_item_get_cash_every_day, this, true)
        )

    fun bindItem(item: RedBagStatus.RedBagItem) {
        // Status 2 or higher picks the first resource, and any lower status picks the second; the
        // panel counts the same status > 1 test for its progress bar.
        Glide.with(context).load(
            item.status.let {
                if (it > 1) {
                    StringLookup.lookupText("")
                } else {
                    StringLookup.lookupText("")
                }
            }
        ).into(binding.ivRedBag)
        binding.tvTitle.apply {
            setTextColor(
                item.status.let {
                    if (it > 1) {
                        // Color.parseColor throws IllegalArgumentException when the looked-up text
                        // is not a colour string.
                        Color.parseColor(StringLookup.lookupText(""))
                    } else {
                        Color.parseColor(StringLookup.lookupText(""))
                    }
                }
            )
            // statusDesc and dayDesc are shown as given, with no fallback text.
            text = item.statusDesc
        }
        binding.tvSubTitle.apply {
            setTextColor(
                item.status.let {
                    if (it > 1) {
                        Color.parseColor(StringLookup.lookupText(""))
                    } else {
                        Color.parseColor(StringLookup.lookupText(""))
                    }
                }
            )
            text = item.dayDesc
        }
    }

    /**
     * The incoming specs are ignored and the view is always exactly wan_dp_31 by wan_dp_73, so the
     * WRAP_CONTENT params set by the panel never change its size.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(
                ResourceUtils.getDimensionSize(context, R.dimen.wan_dp_31),
                MeasureSpec.EXACTLY
            ),
            MeasureSpec.makeMeasureSpec(
                ResourceUtils.getDimensionSize(context, R.dimen.wan_dp_73), MeasureSpec.EXACTLY
            )
        )
    }
}
