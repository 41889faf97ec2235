/*
 * Shows classification entries as a single-choice list in which the flagged entry is drawn bold on
 * a white background.
 */
package com.daltatix.yhyyb.home.outside_jump

import android.graphics.Color
import android.graphics.Typeface
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanmelor.FlaggedValue
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemOutsideGameClassificationBinding

class OutsideJumpGameClassificationAdapter :
    BaseQuickAdapter<FlaggedValue, BaseViewHolder>(R.layout.item_outside_game_classification) {
    /**
     * Clears the first flagged entry, flags the new one and redraws every row; an out-of-range
     * position changes nothing and returns false.
     */
    fun setSelected(position: Int): Boolean {
        if (position in data.indices) {
            data.firstOrNull { it.isFlagSet() }?.run {
                setFlag(false)
            }
            data[position].setFlag(true)
            notifyDataSetChanged()
            return true
        }
        return false
    }


    /**
     * Every row sets both background and typeface, so a recycled row never keeps the selected
     * style.
     */
    override fun convert(holder: BaseViewHolder, item: FlaggedValue) {
        val binding = ItemOutsideGameClassificationBinding.bind(holder.itemView)
        binding.tvTitle.text = item.getValueItem().name
        if (item.isFlagSet()) {
            binding.root.setBackgroundColor(Color.WHITE)
            binding.tvTitle.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        } else {
            binding.root.setBackgroundColor(Color.TRANSPARENT)
            binding.tvTitle.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }
    }

}
