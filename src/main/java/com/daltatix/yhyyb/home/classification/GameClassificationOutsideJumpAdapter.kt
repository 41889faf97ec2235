/*
 * Binds each GameV2Bean into one list row, filling the icon, name, category, subtitle, play count
 * and income. It switches between a reward-tips label and a card-plus-red-packet pair based on
 * isActivate. The action button text depends on whether the item is activated or its package is
 * installed. LoadMoreModule lets the owning screen page through results.
 */
package com.daltatix.yhyyb.home.classification

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanmelor.AppContext
import com.chad.library.adapter.base.module.LoadMoreModule
import com.lanmelor.PackageUtils
import com.lanmelor.StringDecoder
import com.lanmelor.loadImage
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.databinding.ItemGameListV2MoreStyleOutsideJumpBinding

class GameClassificationOutsideJumpAdapter :
    BaseQuickAdapter<GameV2Bean, BaseViewHolder>(R.layout.item_game_list_v2_more_style_outside_jump), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: GameV2Bean) {
        // The binding is attached to the holder's existing itemView on every bind, so no views are
        // created here.
        val binding = ItemGameListV2MoreStyleOutsideJumpBinding.bind(holder.itemView)
        binding.apply {
            ivGameIcon.loadImage(item.displayIconUrl, placeholderResId = R.drawable.bg_f4f4f4_c14)
            tvGameName.text = item.productName
            tvGameCategory.text = item.appClassifyStrPlaceHolder()
            tvGameSubTitle.text = item.simpleDesc
            tvGamePlayNum.text = item.formatInPlayNumber() + StringDecoder.decode("")
            tvGameRedPacket.text = item.displayIncome + StringDecoder.decode("")
            // Both branches set the visibility of all three views because holders are reused.
            // Otherwise a row that last showed an activated item would keep the tips label and
            // hide the card.
            if (item.isActivate) {
                tvRewardTips.text = "${item.unclaimedMoney}${StringDecoder.decode("")}"
                tvRewardTips.visibility = View.VISIBLE
                ivRewardCard.visibility = View.GONE
                tvGameRedPacket.visibility = View.GONE
            } else {
                // The tips text is cleared as well, so a reused row does not keep the previous
                // item's unclaimed amount.
                tvRewardTips.text = ""
                tvRewardTips.visibility = View.GONE
                ivRewardCard.visibility = View.VISIBLE
                tvGameRedPacket.visibility = View.VISIBLE
            }
            // Installation is checked on every bind, so the label follows the current install
            // state whenever the row is rebound.
            val installAppInfo = PackageUtils.isAppInstalled(AppContext.get(), item.packageName)
            // Activated and installed items share one label, and items that are neither get the
            // other.
            tvGo.text = StringDecoder.decode(if (item.isActivate || installAppInfo) "" else "")
        }
    }
}
