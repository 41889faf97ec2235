/*
 * Binds each ProductInfo to one hot-search grid cell: the icon loads with a light placeholder, the
 * name shows as is, and incomeStr gets a plus prefix, so "5" reads "+5".
 */
package com.daltatix.yhyyb.home.outside_jump.search

import android.annotation.SuppressLint
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanmelor.ProductInfo
import com.lanmelor.loadImage
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemOutsideGameHotSearchBinding

class OutsideGameHotSearchAdapter : BaseQuickAdapter<ProductInfo, BaseViewHolder>(R.layout.item_outside_game_hot_search) {
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, product: ProductInfo) {
        // A fresh binding is made from the recycled item view on every bind; nothing is cached in
        // the holder.
        val binding = ItemOutsideGameHotSearchBinding.bind(holder.itemView)

        binding.ivGameIcon.loadImage(
            product.iconUrl,
            placeHolder = R.drawable.bg_f4f4f4_c8
        )

        binding.tvGameName.text = product.productName
        binding.tvGameMoney.text = "+${product.incomeStr}"
    }
}
