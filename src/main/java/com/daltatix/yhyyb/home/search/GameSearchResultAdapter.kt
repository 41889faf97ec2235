/*
 * Binds search results that mix game rows and divider rows in one list, with load-more support
 * from the adapter library. Type 0 rows take a GameItem3 and show its icon, name, star rating,
 * subtitle and play count. For non-premium users they also show an income badge. Type 1 rows use
 * the divider layout and bind nothing.
 */
package com.daltatix.yhyyb.home.search

import androidx.core.view.isVisible
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanmelor.AdStateManager
import com.lanmelor.GameItem3
import com.lanmelor.BaseItem2
import com.chad.library.adapter.base.module.LoadMoreModule
import com.lanmelor.StringDecoder
import com.lanmelor.loadImage
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemGameSearchResultListBinding

class GameSearchResultAdapter :
    BaseMultiItemQuickAdapter<BaseItem2, BaseViewHolder>(), LoadMoreModule {

    init {
        // Item type values must match these keys, 0 for games and 1 for dividers, because convert
        // checks the holder's view type against 1.
        addItemType(0, R.layout.item_game_search_result_list)
        addItemType(1, R.layout.item_game_classification_list_divider)
    }

    override fun convert(holder: BaseViewHolder, item: BaseItem2) {
        // Type 1 is a divider and has nothing to bind
        if (holder.itemViewType != 1) {
            // A game-type holder whose item is not a GameItem3 is left unbound instead of
            // throwing.
            val gameItem = item as? GameItem3 ?: return
            val binding = ItemGameSearchResultListBinding.bind(holder.itemView)

            binding.ivGameIcon.loadImage(gameItem.gameBean.displayIconUrl,
                placeholder = R.drawable.bg_f4f4f4_c14)

            binding.tvGameName.text = gameItem.gameBean.productName

            binding.gameScoreRatingBar.setScore(
                gameItem.gameBean.star,
                gameItem.gameBean.starScore
            )

            binding.tvGameSubTitle.text = gameItem.gameBean.simpleDesc

            binding.tvGamePlayNum.text =
                gameItem.gameBean.formatInPlayNumber() + StringDecoder.lookupText("")

            // Both branches set visibility because holders are recycled, so a badge shown on one
            // row must be hidden again for premium users.
            if (AdStateManager.getInstance().isPremium) {
                binding.ivRedPacket.isVisible = false
                binding.tvGameRedPacket.isVisible = false
            } else {
                binding.ivRedPacket.isVisible = true
                binding.tvGameRedPacket.isVisible = true
                binding.tvGameRedPacket.text =
                    gameItem.gameBean.displayIncome + StringDecoder.lookupText("")
            }

        }
    }
}
