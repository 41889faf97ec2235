/*
 * Binds each ProductInfo2 in the confirmation list to a display-only row with its icon, loaded
 * from iconUrl, and its product name; it keeps no selection state.
 */
package com.daltatix.yhyyb.game.bussiness.activity.reset

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanmelor.loadImage
import com.lanmelor.ProductInfo2
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessItemDialogGameResetBinding

class GameResetDialogListAdapter :
    BaseQuickAdapter<ProductInfo2, BaseViewHolder>(R.layout.wan_game_business_item_dialog_game_reset) {
    override fun convert(holder: BaseViewHolder, item: ProductInfo2) {
        // Binds the view binding to the recycled item view on each call rather than caching it.
        val vb = WanGameBusinessItemDialogGameResetBinding.bind(holder.itemView)
        loadImage(vb.ivGameIcon, item.iconUrl)
        vb.tvGameName.text = item.productName
    }
}
