/*
 * Binds a game-rank list row: for an item whose type matches this provider's view type, it fills
 * the poster, icon, name, description, score text and rating bar from the item's content. A
 * non-empty background URL switches the name, description and rating bar to white text with one
 * filled drawable. Otherwise colors come from looked-up strings and a different drawable is used.
 * Each view is fetched with getViewOrNull, so a layout lacking a given id skips that step.
 */
package com.lanmelor

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import com.biz.base.widget.GameScoreRatingBar
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sollenia.lxjihe.R

class GameRankProvider : BaseItemProvider2() {
    override val itemViewType: Int get() {
        return 0
    }

    override val layoutId: Int get() {
        return R.layout.ek
    }

    override fun convert(helper: BaseViewHolder, item: BaseImgItem) {
        val data = item as? TypedContentItem
        // Returns early unless the item is a TypedContentItem whose type equals 0, the value
        // itemViewType returns.
        if (item.type != itemViewType || data == null) {
            return
        }

        helper.getViewOrNull<ImageView>(R.id.vl)?.let {
            loadImage(it, data.content.posterUrl, defId = R.drawable.eu)
        }
        helper.getViewOrNull<ImageView>(R.id.u3)?.let {
            loadImage(it, data.content.iconUrl, defId = R.drawable.eu)
        }
        helper.getViewOrNull<TextView>(R.id.ahj)?.setText(data.content.productName)
        helper.getViewOrNull<TextView>(R.id.ahx)?.setText(data.content.simpleDesc)
        helper.getViewOrNull<TextView>(R.id.aio)?.setText(data.content.starScore + StringLookup.lookupText(""))
        helper.getViewOrNull<GameScoreRatingBar>(R.id.s_)?.setScore(data.content.star, data.content.starScore)
        helper.getViewOrNull<ImageView>(R.id.w0)?.let {
            val url = data.content.backgroundUrl
            loadImage(it, url.ifEmpty { "" }, defId = com.biz.base.R.drawable.bg_white_c12)
        }
        // Text colors follow the background: white over a background image, looked-up colors
        // otherwise. Color.parseColor throws on a malformed color string.
        if (data.content.backgroundUrl.isNotEmpty()) {
            helper.getViewOrNull<TextView>(R.id.ahj)?.setTextColor(Color.WHITE)
            helper.getViewOrNull<GameScoreRatingBar>(R.id.s_)?.run {
                setScoreTextColor(Color.WHITE)
                setSrbDrawableFilled(com.biz.base.R.mipmap.img_game_score_rating_bar_3)
            }
            helper.getViewOrNull<TextView>(R.id.ahx)?.setTextColor(Color.WHITE)
        } else {
            helper.getViewOrNull<TextView>(R.id.ahj)?.setTextColor(Color.parseColor(StringLookup.lookupText("")))
            helper.getViewOrNull<GameScoreRatingBar>(R.id.s_)?.run {
                setScoreTextColor(Color.parseColor(StringLookup.lookupText("")))
                setSrbDrawableFilled(com.biz.base.R.mipmap.img_game_score_rating_bar_1)
            }
            helper.getViewOrNull<TextView>(R.id.ahx)?.setTextColor(Color.parseColor(StringLookup.lookupText("")))
        }
    }
}
