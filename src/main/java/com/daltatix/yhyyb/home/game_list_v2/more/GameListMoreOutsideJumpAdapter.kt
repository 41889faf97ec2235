/*
 * Single-layout adapter that binds GameV2Bean rows and supports loading more pages. Each row shows
 * the game's icon, name, category label, description, player count and reward. isActivate decides
 * whether the row shows the unclaimed-money tip or the reward card with the red-packet text. The
 * button text depends on both activation and whether the game's package is installed.
 */
package com.daltatix.yhyyb.home.game_list_v2.more

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanmelor.GlideImageLoader
import com.chad.library.adapter.base.module.LoadMoreModule
import com.lanmelor.AppLauncher
import com.lanmelor.StringLookup.lookupText
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.databinding.ItemGameListV2MoreStyleOutsideJumpBinding

class GameListMoreOutsideJumpAdapter :
    BaseQuickAdapter<GameV2Bean, BaseViewHolder>(R.layout.item_game_list_v2_more_style_outside_jump),
    LoadMoreModule {
    override fun convert(
        holder: BaseViewHolder,
        item: GameV2Bean
    ) {
        // The binding is created from the recycled itemView on every bind.
        val itemBinding = ItemGameListV2MoreStyleOutsideJumpBinding.bind(holder.itemView)
        // 游戏图标
        GlideImageLoader.loadImage(
            itemBinding.ivGameIcon,
            item.displayIconUrl,
            placeHolderResId = R.drawable.bg_f4f4f4_c14
        )
        // 游戏名
        itemBinding.tvGameName.text = item.productName
        // 游戏标签
        itemBinding.tvGameCategory.text = item.appClassifyStrPlaceHolder()
        // 游戏简述
        itemBinding.tvGameSubTitle.text = item.simpleDesc
        // 游戏人数
        itemBinding.tvGamePlayNum.text = item.formatInPlayNumber() + lookupText("")
        // 游戏奖励
        itemBinding.tvGameRedPacket.text = item.displayIncome + lookupText("")
        // Both branches set all three visibilities and the tip text, because holders are reused.
        // Otherwise a row could keep the state of the game it showed before. An activated game
        // shows unclaimedMoney plus a suffix in place of the card and the red-packet text.
        if (item.isActivate) {
            itemBinding.tvRewardTips.text = "${item.unclaimedMoney}${lookupText("")}"
            itemBinding.tvRewardTips.visibility = View.VISIBLE
            itemBinding.ivRewardCard.visibility = View.GONE
            itemBinding.tvGameRedPacket.visibility = View.GONE
        } else {
            itemBinding.tvRewardTips.text = ""
            itemBinding.tvRewardTips.visibility = View.GONE
            itemBinding.ivRewardCard.visibility = View.VISIBLE
            itemBinding.tvGameRedPacket.visibility = View.VISIBLE
        }

        // 按激活与安装状态切换按钮文案
        val isInstalled = AppLauncher.isAppInstalled(item.packageName)
        // The first text appears only when the game is neither activated nor installed. A game
        // that is installed but not activated, or one that is activated, gets the second text.
        val target = if (!item.isActivate && !isInstalled) {
            lookupText("")
        } else {
            lookupText("")
        }
        itemBinding.tvGo.text = target

    }

}
