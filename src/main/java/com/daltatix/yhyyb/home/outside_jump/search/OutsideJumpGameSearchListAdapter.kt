/*
 * Fills one search-result row from a ProductInfo: icon with a placeholder, name, subtitle, income
 * text and star rating. The adapter mixes in LoadMoreModule for load-more support.
 */
package com.daltatix.yhyyb.home.outside_jump.search

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.module.LoadMoreModule
import com.lanmelor.ProductInfo
import com.lanmelor.StringLookup
import com.lanmelor.loadImage
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemOutsideGameSearchResultListBinding

class OutsideJumpGameSearchListAdapter :
    BaseQuickAdapter<ProductInfo, BaseViewHolder>(R.layout.item_outside_game_search_result_list),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: ProductInfo) {
        holder.itemView.run {
            // The binding is created from itemView on each convert call, not cached in the holder.
            val binding = ItemOutsideGameSearchResultListBinding.bind(this)
            // 游戏图片
            binding.ivGameIcon.loadImage(item.iconUrl, placeholder = R.drawable.bg_f4f4f4_c8)
            // 游戏名称
            binding.tvGameName.text = item.productName
            binding.tvGameSubTitle.text = item.simpleDesc
            binding.tvMoney.text = item.incomeStr + StringLookup.lookupText("")
            // Both the star value and the score are passed to the rating bar.
            binding.gameScoreRatingBar.setScore(item.star, item.starScore)
        }
    }

}
