/*
 * Binds each ToggleState to a game row, loading the game's picture and name and showing both
 * selection views only when the item is checked.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanmelor.loadImage
import com.lanmelor.ToggleState
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogItemGameIntentionBinding

class GameIntentionListAdapter :
    BaseQuickAdapter<ToggleState, BaseViewHolder>(R.layout.wan_game_business_dialog_item_game_intention) {
    override fun convert(holder: BaseViewHolder, item: ToggleState) {
        // A binding is created on each convert call. Because both branches set visibility, a
        // recycled row never keeps the selection state of the item it showed before.
        with(WanGameBusinessDialogItemGameIntentionBinding.bind(holder.itemView)) {
            loadImage(ivGame, item.info.pictureUrl)
            tvGame.text = item.info.name
            if (item.isChecked) {
                vSelected.visibility = View.VISIBLE
                ivSelected.visibility = View.VISIBLE
            } else {
                vSelected.visibility = View.GONE
                ivSelected.visibility = View.GONE
            }
        }
    }
}
