/*
 * Binds ProductInfo2 items to the rows of a BaseQuickAdapter list. Each row shows a level picture,
 * an icon, the product name and a classification text.
 */
package com.daltatix.yhyyb.game.bussiness.container

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanmelor.loadImage
import com.lanmelor.ProductInfo2
import com.daltatix.yhyyb.game.bussiness.R

internal class GameExitMoreGameAdapter(layoutResId: Int = R.layout.wan_game_business_item_exit_more_game) :
    BaseQuickAdapter<ProductInfo2, BaseViewHolder>(layoutResId) {

    /**
     * Every view is looked up with getViewOrNull. A layout passed to the constructor that lacks
     * one of these ids therefore skips that field instead of failing.
     */
    override fun convert(holder: BaseViewHolder, item: ProductInfo2) {
        holder.getViewOrNull<ImageView>(R.id.item_game_img)?.let {
            loadImage(
                it,
                item.gameLevelPictureUrl,
                defId = R.color.action_bar_title_color
            )
        }
        holder.getViewOrNull<ImageView>(R.id.ivGameIcon)?.let {
            loadImage(it, item.displayIconUrl())
        }
        holder.getViewOrNull<TextView>(R.id.tvGameName)?.let {
            it.text = item.productName
        }
        holder.getViewOrNull<TextView>(R.id.tvGameDesc)?.let {
            it.text = item.displayClassify()
        }
    }
}
