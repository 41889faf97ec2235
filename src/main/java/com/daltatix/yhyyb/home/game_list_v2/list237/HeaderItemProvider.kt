/*
 * Renders list items of view type 12 as a looping banner of activity images. convert takes the
 * banner list from the item's payload and gives a mutable copy to GameListShowActivityAdapter.
 * When an image is tapped, its link is passed to WanUtil.postWebRequest.
 */
package com.daltatix.yhyyb.home.game_list_v2.list237

import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanmelor.BannerItem2
import com.lanmelor.BaseItem
import com.lanmelor.GameAdapterProvider
import com.lanmelor.StringDecoder
import com.lanmelor.TypedPayload
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemGameList237V2HeaderBinding
import com.daltatix.yhyyb.home.game_list_v2.GameListShowActivityAdapter
import com.daltatix.yhyyb.utils.WanUtil

/**
 * 首页头部的活动图轮播（类型12），点击打开活动页
 */
class HeaderItemProvider : GameAdapterProvider() {

    override val itemViewType: Int get() = 12

    override val layoutId: Int get() = R.layout.item_game_list_237_v2_header

    override fun convert(holder: BaseViewHolder, item: BaseItem) {
        // Items that are not TypedPayload, or that carry no payload, leave the holder unbound.
        val bannerList = (item as? TypedPayload)?.getPayloadRef() ?: return
        val binding = ItemGameList237V2HeaderBinding.bind(holder.itemView)
        // The host context must be a FragmentActivity, or this cast throws. The banner is tied to
        // that activity's lifecycle and advances every 3000 ms.
        binding.banner.addBannerLifecycleObserver(context as FragmentActivity)
            .setAdapter(GameListShowActivityAdapter(bannerList.bannerList.toMutableList()))
            .setLoopTime(3000)
            .setOnBannerListener { data, _ ->
                val banner = data as? BannerItem2 ?: return@setOnBannerListener
                // Reached only for BannerItem2 data; taps on any other data return before this.
                WanUtil.postWebRequest(context, banner.linkUrl, StringDecoder.lookupText(""))
            }
    }
}
