/*
 * Binds each ProductItem in the list by loading its pictureUrl into the item's game image; no
 * other field or click handling is set here.
 */
package com.daltatix.yhyyb.home

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanmelor.GlideImageLoader
import com.lanmelor.ProductItem
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemListEmbedGameWinningIdeaBinding

class EmbedGameWinningIdeaV2GameAdapter :
    BaseQuickAdapter<ProductItem, BaseViewHolder>(R.layout.item_list_embed_game_winning_idea) {

    override fun convert(helper: BaseViewHolder, item: ProductItem) {
        // Binds the existing item view each time a row is bound, instead of keeping a binding in
        // the holder.
        val binding = ItemListEmbedGameWinningIdeaBinding.bind(helper.itemView)
        GlideImageLoader.loadImage(
            binding.ivGame,
            item.pictureUrl
        )
    }
}
