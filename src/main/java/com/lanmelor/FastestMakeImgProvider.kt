/*
 * Shows a single image for list items of view type 6 that are IntTypeItem, taking the image source
 * from lookupText.
 */
package com.lanmelor

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.databinding.ItemOutsideJumpGameListFastestMakeImgBinding

class FastestMakeImgProvider : BaseItemProvider2() {
    override val itemViewType: Int
        get() = 6

    override val layoutId: Int
        get() = com.sollenia.lxjihe.R.layout.en

    override fun convert(holder: BaseViewHolder, item: BaseImgItem) {
        // Any other item returns early, leaving the bound view unchanged.
        if (item.type != itemViewType || item !is IntTypeItem) return
        val binding = ItemOutsideJumpGameListFastestMakeImgBinding.bind(holder.itemView)
        loadImage(binding.iv, lookupText(""))
    }
}
