/*
 * Binds each ProductInfo row of item_outside_jump_recently_play by loading its iconUrl into iv1,
 * with a rounded grey placeholder shown while it loads.
 */
package com.daltatix.yhyyb.home.outside_jump

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanmelor.ProductInfo
import com.lanmelor.loadImage
import com.daltatix.yhyyb.R

class OutsideJumpGameRecentlyPlayAdapter :
    BaseQuickAdapter<ProductInfo, BaseViewHolder>(R.layout.item_outside_jump_recently_play) {
    override fun convert(holder: BaseViewHolder, item: ProductInfo) {
        // getViewOrNull skips binding when the layout has no iv1.
        holder.getViewOrNull<ImageView>(R.id.iv1)?.let {
            it.loadImage(item.iconUrl, placeholder = R.drawable.bg_f4f4f4_c6)
        }
    }
}
