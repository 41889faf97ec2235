/*
 * Binds the score row's views. It acts only when the item's type equals itemViewType 1 and the
 * item is a TypedItem. Any other item leaves the views untouched. The poster and icon are loaded
 * with a shared placeholder drawable. The text views show the name, the short description and the
 * score with a suffix. The rating bar gets both star and starScore. Every view lookup is
 * null-tolerant, so a layout lacking a view just skips it.
 */
package com.lanmelor

import android.widget.ImageView
import android.widget.TextView
import com.biz.base.widget.GameScoreRatingBar
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sollenia.lxjihe.R

/** 评分 */
class GameScoreItemProvider : BaseItemProvider2() {
    override val layoutId: Int get() {
        return R.layout.ej
    }
    override val itemViewType: Int get() {
        return 1
    }
    override fun convert(helper: BaseViewHolder, item: BaseImgItem) {
        // Shadowing item with the checked value lets the code below read payloadData through the
        // TypedItem smart cast.
        val item = if (item.type ==
            itemViewType
            && item is TypedItem
            ) {
            item
        }else{
            null
        }
        item ?: return
        helper.getViewOrNull<ImageView>(R.id.vl)?.let {
            loadImage(
                it,
                item.payloadData.posterUrl,
                defId = R.drawable.eu
            )
        }
        helper.getViewOrNull<ImageView>(R.id.u3)?.let {
            loadImage(
                it,
                item.payloadData.iconUrl,
                defId = R.drawable.eu
            )
        }
        helper.getViewOrNull<TextView>(R.id.ahj)?.let {
            it.setText(item.payloadData.productName)
        }
        helper.getViewOrNull<TextView>(R.id.ahx)?.let {
            it.setText(item.payloadData.simpleDesc)
        }
        helper.getViewOrNull<TextView>(R.id.aio)?.let {
            it.setText(item.payloadData.starScore+StringLookup.lookupText(""))
        }
        helper.getViewOrNull<GameScoreRatingBar>(R.id.s_)?.let {
            it.setScore(item.payloadData.star
                ,item.payloadData.starScore)
        }
    }
}
