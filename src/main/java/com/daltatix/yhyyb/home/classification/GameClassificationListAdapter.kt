/*
 * Binds rows for a multi-type game list that supports load-more. Type 0 rows show a game's icon,
 * name, rating, description, play count, income and an optional corner tag, and type 1 rows use a
 * fixed "more" layout with nothing to bind. Items are BaseItem2, and only GameItem instances get
 * their fields bound.
 */
package com.daltatix.yhyyb.home.classification

import android.graphics.Color
import android.view.View
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanmelor.GameItem
import com.lanmelor.ImageLoader
import com.lanmelor.BaseItem2
import com.chad.library.adapter.base.module.LoadMoreModule
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemGameListV2ClassifyBinding

class GameClassificationListAdapter: BaseMultiItemQuickAdapter<BaseItem2, BaseViewHolder>(), LoadMoreModule {
    init {
        //0 - 列表  1-更多
        addItemType(0, R.layout.item_game_list_v2_classify)
        addItemType(1, R.layout.item_game_classification_list_more)
    }

    override fun convert(holder: BaseViewHolder, item: BaseItem2) {
        // The "more" row is static, so binding stops here.
        if (holder.itemViewType == 1) {
            return
        }

        // Any other item type returns early and leaves the recycled row showing whatever it held
        // before.
        val game = item as? GameItem ?: return
        // Binds to the existing item view rather than inflating a new one.
        val binding = ItemGameListV2ClassifyBinding.bind(holder.itemView)

        binding.ivGameIcon.let { icon ->
            ImageLoader.loadImage(
                icon,
                game.gameBean.displayIconUrl,
                holderResId = R.drawable.bg_f4f4f4_c8
            )
        }

        binding.tvGameName.text = game.gameBean.productName
        binding.gameScoreRatingBar.setScore(game.gameBean.star, game.gameBean.starScore)

        binding.tvGameSubTitle.text = game.gameBean.simpleDesc

        binding.tvGamePlayNum.text = game.gameBean.formatInPlayNumberV2() + ""


        binding.tvMoney.text = "" + game.gameBean.displayIncomeV2 + ""

        // The tag needs both text and a color; otherwise it is hidden so a recycled row does not
        // keep the previous game's tag.
        if (game.gameBean.cornerContent.isNotEmpty() && game.gameBean.cornerBackColor.isNotEmpty()) {
            binding.cdTag.visibility = View.VISIBLE
            binding.cdTag.setCardBackgroundColor(
                Color.parseColor(
                    game.gameBean.cornerBackColor
                )
            )
            binding.tvTag.text = game.gameBean.cornerContent

        } else {
            binding.cdTag.visibility = View.GONE
        }
    }
}
