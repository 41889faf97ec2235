package com.lanmelor

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sollenia.lxjihe.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.daltatix.yhyyb.databinding.ItemGameListV2StyleStaggeredGridBinding

class GameStaggeredAdapter(
    private val listener: GameListCallback
) : GameAdapterProvider() {

    override fun layoutId(): Int = R.layout.e0

    override fun convert(holder: BaseViewHolder, data: BaseItem) {
        val item = (data as? GameListItem)?.takeIf { data.type == itemViewType() } ?: return
        val binding = ItemGameListV2StyleStaggeredGridBinding.bind(holder.itemView)
        GlideImageLoader.loadImage(
            binding.ivGameIcon,
            item.bean.getDisplayIconUrl(),
            holderImageRes = R.drawable.et
        )
        GlideImageLoader.loadImage(
            binding.itemGameImg,
            item.bean.getGameLevelPictureUrl(),
            diskCacheStrategy = R.color.k,
            holderImageRes = R.color.k
        )
        binding.tvGameTitle.text = item.bean.getProductName()
        binding.tvGameSubTitle.text = item.bean.appClassifyStrPlaceHolder()
        binding.gameScoreRatingBar.setRating(item.bean.getStar(), item.bean.getStarScore())
        binding.root.setOnClickListener { view ->
            listener.onItemClicked(holder.layoutPosition, item.bean)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    override fun itemViewType(): Int = 9
}
