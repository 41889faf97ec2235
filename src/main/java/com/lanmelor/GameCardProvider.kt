/*
 * Binds one game card row from a TypedPayload3 payload: poster, icon, name, description, score,
 * rating bar, background and price. Each view is fetched with getViewOrNull, so a layout without a
 * view just skips that step. After the data is bound, the text and rating-bar styling is chosen by
 * whether a background URL exists: white on an image, otherwise colours from mask. All labels and
 * colours come from mask lookups.
 */
package com.lanmelor

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import com.biz.base.widget.GameScoreRatingBar
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sollenia.lxjihe.R

class GameCardProvider : BaseItemProvider2() {
    /**
     * Must equal item.type, or convert binds nothing.
     */
    override val itemViewType: Int get() {
        return 2
    }

    override val layoutId: Int get() {
        return R.layout.el
    }

    override fun convert(helper: BaseViewHolder, item: BaseImgItem) {
        // The type check rejects rows meant for other providers. The is-check lets payload be read
        // as TypedPayload3.
        val gameItem: TypedPayload3? =
            if (item.type != itemViewType || item !is TypedPayload3) null
            else item
        // Returns early for mismatched items without touching any view.
        gameItem ?: return
        helper.getViewOrNull<ImageView>(R.id.vl)?.let {
            loadImage(
                it,
                gameItem.payload.posterUrl,
                defId = R.drawable.eu
            )
        }
        helper.getViewOrNull<ImageView>(R.id.u3)?.let {
            loadImage(
                it,
                gameItem.payload.iconUrl,
                defId = R.drawable.eu
            )
        }
        helper.getViewOrNull<TextView>(R.id.ahj)?.let {
            it.text = gameItem.payload.productName
        }

        helper.getViewOrNull<TextView>(R.id.ahx)?.let {
            it.text = gameItem.payload.simpleDesc
        }

        helper.getViewOrNull<TextView>(R.id.aio)?.let {
            // Score text is followed by a suffix from mask.
            it.text = gameItem.payload.starScore + mask.get("")
        }
        helper.getViewOrNull<GameScoreRatingBar>(R.id.s_)?.let {
            // The bar gets both the star value and the score text.
            it.setScore(
                gameItem.payload.star,
                gameItem.payload.starScore
            )
        }
        helper.getViewOrNull<ImageView>(R.id.w0)?.let {
            loadImage(
                it,
                gameItem.payload.backgroundUrl,
                defId = com.biz.base.R.drawable.bg_white_c12
            )
        }
        
        // Handle price display
        helper.getViewOrNull<TextView>(R.id.agz)?.let { priceTextView ->
            val price = gameItem.payload.income
            // Zero or negative income clears the label, so a reused view does not show an older
            // price.
            if (price <= 0) {
                priceTextView.text = ""
            } else {
                // Three segments are appended: a prefix, the price with a suffix, and a trailing
                // text. Each setForegroundColor colours only the segment just appended, so the
                // third segment keeps the default colour. create() writes the result to
                // priceTextView.
                com.blankj.utilcode.util.SpanUtils.with(priceTextView)
                    .append(mask.get(""))
                    .setForegroundColor(android.graphics.Color.parseColor(mask.get("")))
                    .append("$price${mask.get("")}")
                    .setForegroundColor(android.graphics.Color.parseColor(mask.get("")))
                    .append(mask.get(""))
                    .create()
            }
        }
        
        // Both branches style all three views, so a reused holder never keeps the other style.
        // With a background, the text is white and the bar uses filled drawable 3; without one, it
        // uses mask colours and drawable 1.
        if (gameItem.payload.backgroundUrl.isNotEmpty()) {
            helper.getViewOrNull<TextView>(R.id.ahj)?.let {
                it.setTextColor(Color.WHITE)
            }
            helper.getViewOrNull<GameScoreRatingBar>(R.id.s_)?.let {
                it.setScoreTextColor(Color.WHITE)
                it.setSrbDrawableFilled(com.biz.base.R.mipmap.img_game_score_rating_bar_3)

            }
            helper.getViewOrNull<TextView>(R.id.ahx)?.let {
                it.setTextColor(Color.WHITE)
            }
        } else {
            helper.getViewOrNull<TextView>(R.id.ahj)?.let {
                it.setTextColor(Color.parseColor(mask.get("")))
            }
            helper.getViewOrNull<GameScoreRatingBar>(R.id.s_)?.let {
                it.setScoreTextColor(Color.parseColor(mask.get("")))
                it.setSrbDrawableFilled(com.biz.base.R.mipmap.img_game_score_rating_bar_1)
            }
            helper.getViewOrNull<TextView>(R.id.ahx)?.let {
                it.setTextColor(Color.parseColor(mask.get("")))
            }
        }
    }

}
