/*
 * Binds each GameV2Bean to an item_oasas_home cell: a rounded background tinted with the item's
 * color, a rounded icon loaded by Glide, and the name and description text. Each view is looked up
 * with getViewOrNull, so a layout lacking a view just skips that step.
 */
package com.daltatix.yhyyb.oasas

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean

class OasasHomeListAdapter : BaseQuickAdapter<GameV2Bean, BaseViewHolder>(R.layout.item_oasas_home) {
    override fun convert(holder: BaseViewHolder, item: GameV2Bean) {
        // 设置背景色
        holder.getViewOrNull<View>(R.id.vGameBg)?.let {
            // A new drawable per bind, so recycled cells never share a tint; 16 dp becomes pixels,
            // e.g. 48 px at density 3.
            val drawable = GradientDrawable().apply {
                cornerRadius = ConvertUtils.dp2px(16f).toFloat()
                // parseColor expects forms like #RRGGBB or #AARRGGBB; an unparsable string throws
                // and stops this bind.
                setColor(Color.parseColor(item.rotatingColor))
            }
            it.background = drawable
        }

        // 设置图标
        holder.getViewOrNull<ImageView>(R.id.ivGameIcon)?.let {
            // Loading into the same ImageView replaces any earlier request on it, so a recycled
            // cell does not show a stale icon; corners are 12 dp.
            Glide.with(context).load(item.iconUrl).apply(
                RequestOptions.bitmapTransform(
                    RoundedCorners(
                        ConvertUtils.dp2px(12f)
                    )
                )
            ).into(it)
        }

        // 设置文本内容
        holder.getViewOrNull<TextView>(R.id.tvGameName)?.text = item.productName
        holder.getViewOrNull<TextView>(R.id.tvGameDesc)?.text = item.simpleDesc
    }
}
