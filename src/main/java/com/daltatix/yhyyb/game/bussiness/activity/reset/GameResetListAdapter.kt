/*
 * Renders each GameResetItem row with the icon and name from its record and a check image chosen
 * by isSelected. It mixes in LoadMoreModule so GameResetActivity can page in more rows as the user
 * scrolls.
 */
package com.daltatix.yhyyb.game.bussiness.activity.reset

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanmelor.loadImage
import com.chad.library.adapter.base.module.LoadMoreModule
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessItemGameResetBinding

class GameResetListAdapter :
    BaseQuickAdapter<GameResetViewModel.GameResetItem, BaseViewHolder>(R.layout.wan_game_business_item_game_reset),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: GameResetViewModel.GameResetItem) {
        val vb = WanGameBusinessItemGameResetBinding.bind(holder.itemView)
        loadImage(vb.ivGameIcon, item.record.iconUrl)
        vb.tvGameName.text = item.record.productName
        // The image is set in both states on every bind, so a recycled row never keeps another
        // row's check mark. The activity calls notifyItemChanged after each toggle to trigger this
        // redraw.
        vb.ivSelected.setImageResource(if (item.isSelected) R.mipmap.wan_game_business_img_reset_2 else R.mipmap.wan_game_business_img_reset_1)
    }
}
