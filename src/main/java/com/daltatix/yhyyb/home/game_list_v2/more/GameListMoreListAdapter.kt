/*
 * Adapter for the category list, with two row layouts and support for loading more pages. Type 0
 * rows show a game's icon, name, rating, short description, player count and reward. Type 1 rows
 * use a separate layout and bind no data. The row type is decided by the itemType that each
 * BaseItem2 reports.
 */
package com.daltatix.yhyyb.home.game_list_v2.more

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanmelor.BaseItem2
import com.lanmelor.GameV2ListItem
import com.lanmelor.GlideImageLoader
import com.chad.library.adapter.base.module.LoadMoreModule
import com.lanmelor.StringLookup.lookupText
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemGameListV2MoreBinding

class GameListMoreListAdapter :
    BaseMultiItemQuickAdapter<BaseItem2, BaseViewHolder>(null),
    LoadMoreModule {

    init {
        // Each item type is mapped to its own layout. The numbers must match the itemType values
        // the items report.
        addItemType(0, R.layout.item_game_list_v2_more)
        addItemType(1, R.layout.item_game_classification_list_more)
    }

    override fun convert(holder: BaseViewHolder, item: BaseItem2) {
        // Any view type other than 1 is treated as a game row. If such an item is not a
        // GameV2ListItem, the row is left unbound.
        when (holder.itemViewType) {
            1 -> {
                // 游戏分类更多
            }

            else -> {
                val gameListItem = item as? GameV2ListItem
                if (gameListItem == null) return
                // The binding is created from the recycled itemView on every bind, and every field
                // below is set again.
                val itemBinding = ItemGameListV2MoreBinding.bind(holder.itemView)
                // 游戏图标
                GlideImageLoader.loadImage(
                    itemBinding.ivGameIcon,
                    gameListItem.bean.displayIconUrl,
                    placeHolderResId = R.drawable.bg_f4f4f4_c14
                )
                // 游戏名
                itemBinding.tvGameName.text = gameListItem.bean.productName
                // 游戏评分
                itemBinding.gameScoreRatingBar.setScore(
                    gameListItem.bean.star, gameListItem.bean.starScore)
                // 游戏简述
                itemBinding.tvGameSubTitle.text = gameListItem.bean.simpleDesc
                // 游戏人数
                itemBinding.tvGamePlayNum.text =
                    gameListItem.bean.formatInPlayNumber() + lookupText("")
                // 游戏奖励
                itemBinding.tvGameRedPacket.text =
                    gameListItem.bean.displayIncome + lookupText("")
            }
        }
    }

}
