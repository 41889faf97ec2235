/*
 * Binds each SelectableItem to a grid cell: its picture through GlideImageLoader, its name, and a
 * selection overlay shown only while the item is checked.
 */
package com.daltatix.yhyyb.home

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanmelor.GlideImageLoader
import com.lanmelor.SelectableItem
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemGameIntentionBinding

class GameIntentionListAdapter : BaseQuickAdapter<SelectableItem, BaseViewHolder>(R.layout.item_game_intention) {
    override fun convert(holder: BaseViewHolder, item: SelectableItem) {
        val binding = ItemGameIntentionBinding.bind(holder.itemView)
        GlideImageLoader.loadImage(binding.ivGame, item.item.pictureUrl)
        binding.tvGame.text = item.item.name
        // Each branch sets both overlay views, so a recycled holder never keeps a stale overlay
        // from an earlier item.
        if (item.checked) {
            binding.vSelected.visibility = View.VISIBLE
            binding.ivSelected.visibility = View.VISIBLE
        } else {
            binding.vSelected.visibility = View.GONE
            binding.ivSelected.visibility = View.GONE
        }
    }
}
