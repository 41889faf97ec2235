/*
 * Shows a list of selectable classifications as rows, with the selected row in a looked-up colour
 * and bold text. A row click clears the first selected item and marks the clicked one. It then
 * redraws the whole list and passes the position and bean to the callback.
 */
package com.daltatix.yhyyb.home.classification

import android.graphics.Color
import android.graphics.Typeface
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanmelor.SelectableClassification
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2ClassificationBean
import com.daltatix.yhyyb.databinding.ItemGameClassificationBinding

class GameClassificationAdapter(private val callback: ClassificationClickListener) :
    BaseQuickAdapter<SelectableClassification, BaseViewHolder>
        (R.layout.item_game_classification) {

    interface ClassificationClickListener {
        fun onClassificationSelected(position: Int, bean: GameV2ClassificationBean)
    }

    override fun convert(holder: BaseViewHolder, item: SelectableClassification) {
        val binding = ItemGameClassificationBinding.bind(holder.itemView)
        binding.tvName.text = item.bean.name
        // The position is taken at bind time; since every click calls notifyDataSetChanged, rows
        // are rebound and their positions refreshed.
        val position = holder.layoutPosition
        if (item.isSelected) {
            binding.root.setBackgroundColor(Color.parseColor(StringLookup.lookupText("")))
            binding.tvName.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        } else {
            binding.root.setBackgroundColor(Color.WHITE)
            binding.tvName.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }
        binding.root.setOnClickListener {
            // Only the first selected item is cleared, so the list keeps a single selection only
            // if it starts with at most one.
            data.firstOrNull { it.isSelected }?.isSelected = false
            item.isSelected = true
            notifyDataSetChanged()
            callback.onClassificationSelected(position, item.bean)
        }
    }
}
