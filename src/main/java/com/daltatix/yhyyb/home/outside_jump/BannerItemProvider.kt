/*
 * Renders list items of view type 3 as a banner of activity images that loops every 3000 ms.
 * convert takes the list from the item's PayloadItem payload and hands it to
 * OutsideGameShowActivityAdapter. When an image is tapped, its link is passed to
 * WanUtil.postWebRequest.
 */
package com.daltatix.yhyyb.home.outside_jump

import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanmelor.BannerItem
import com.lanmelor.BaseImgItem
import com.lanmelor.PayloadItem
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemOutsideJumpActivityBannerBinding
import com.daltatix.yhyyb.utils.WanUtil

/**
 * 外跳列表的活动图轮播（类型3），点击打开活动页
 */
class BannerItemProvider : BaseItemProvider<BaseImgItem>() {

    override val itemViewType: Int get() = 3

    override val layoutId: Int get() = R.layout.item_outside_jump_activity_banner

    override fun convert(helper: BaseViewHolder, item: BaseImgItem) {
        // Items that are not PayloadItem, or whose payload is null, are left unbound.
        val activityList = (item as? PayloadItem)?.payload ?: return
        val binding = ItemOutsideJumpActivityBannerBinding.bind(helper.itemView)
        // Requires a FragmentActivity context; any other context makes this cast throw.
        binding.banner.addBannerLifecycleObserver(context as FragmentActivity)
            .setAdapter(OutsideGameShowActivityAdapter(activityList.acitivityList))
            .setLoopTime(3000)
            .setOnBannerListener { data, _ ->
                val banner = data as? BannerItem ?: return@setOnBannerListener
                WanUtil.postWebRequest(context, banner.linkUrl, StringLookup.lookupText(""))
            }
    }
}
