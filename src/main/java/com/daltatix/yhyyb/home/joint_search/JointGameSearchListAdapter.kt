/*
 * Fills each search-result row from a HistoryRecord, reading its bean or its theme depending on
 * type. Type 5 with a non-null bean and type 6 with a non-null theme fill the icon, name,
 * subtitle, rating and action label from that object. Any other combination clears every field.
 * LoadMoreModule enables the base adapter's load-more support.
 */
package com.daltatix.yhyyb.home.joint_search

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.module.LoadMoreModule
import com.lanmelor.StringLookup
import com.lanmelor.HistoryRecord
import com.lanmelor.loadImageFitCenter
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemJointGameSearchResultListBinding

class JointGameSearchListAdapter :
    BaseQuickAdapter<HistoryRecord, BaseViewHolder>(R.layout.item_joint_game_search_result_list), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: HistoryRecord) {
        // The binding is created again for each bind from the recycled itemView rather than
        // cached.
        val binding = ItemJointGameSearchResultListBinding.bind(holder.itemView)
        val bean = item.bean
        val gameInfo = item.theme
        // Both the type and a non-null object are required; type 5 with a null bean falls through
        // to the clearing branch.
        if (item.type == 5 && bean != null) {
            binding.ivGameIcon.loadImageFitCenter(bean.displayIconUrl, placeholderResId = R.drawable.bg_f4f4f4_c8)
            binding.tvGameName.text = bean.productName
            binding.tvGameSubTitle.text = bean.simpleDesc
            binding.gameScoreRatingBar.setScore(bean.star, bean.starScore)
            binding.tvGo.text = StringLookup.decode("")
        } else if (item.type == 6 && gameInfo != null) {
            binding.ivGameIcon.loadImageFitCenter(gameInfo.iconUrl, placeholderResId = R.drawable.bg_f4f4f4_c8)
            binding.tvGameName.text = gameInfo.productName
            binding.tvGameSubTitle.text = gameInfo.simpleDesc
            binding.gameScoreRatingBar.setScore(gameInfo.star, gameInfo.starScore)
            binding.tvGo.text = StringLookup.decode("")
        } else {
            // empty data
            binding.ivGameIcon.loadImageFitCenter("", placeholderResId = R.drawable.bg_f4f4f4_c8)
            binding.tvGameName.text = ""
            binding.tvGameSubTitle.text = ""
            binding.gameScoreRatingBar.setScore(0.0, "")
            binding.tvGo.text = ""
        }
    }
}
