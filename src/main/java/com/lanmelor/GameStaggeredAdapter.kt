/*
 * Binds list items of view type 9 into a staggered-grid game card showing icon, level picture,
 * title, category subtitle and star rating, and forwards taps to the supplied callback. Items of
 * any other class or type are left unbound.
 */
package com.lanmelor

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sollenia.lxjihe.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.daltatix.yhyyb.databinding.ItemGameListV2StyleStaggeredGridBinding

class GameStaggeredAdapter(
    private val listener: GameListCallback
) : GameAdapterProvider() {

    override val layoutId: Int get() = R.layout.e0

    override fun convert(holder: BaseViewHolder, data: BaseItem) {
        // Returns early when the item is not a GameListItem or its type differs from this
        // provider's view type, so the holder's views keep whatever they showed before.
        val item = (data as? GameListItem)?.takeIf { data.type == itemViewType } ?: return
        val binding = ItemGameListV2StyleStaggeredGridBinding.bind(holder.itemView)
        loadImage(
            binding.ivGameIcon,
            item.gameV2Bean.displayIconUrl,
            defId = R.drawable.et
        )
        loadImage(
            binding.itemGameImg,
            item.gameV2Bean.gameLevelPictureUrl,
            defId = R.color.k,
            errId = R.color.k
        )
        binding.tvGameTitle.text = item.gameV2Bean.productName
        binding.tvGameSubTitle.text = item.gameV2Bean.appClassifyStrPlaceHolder()
        binding.gameScoreRatingBar.setScore(item.gameV2Bean.star, item.gameV2Bean.starScore)
        // The position is read from the holder when the tap happens, not at bind time, so the
        // index reflects later list changes; the click is also passed to the analytics helper.
        binding.root.setOnClickListener { view ->
            listener.onItemClick(holder.layoutPosition, item.gameV2Bean)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    /**
     * Must match the type carried by the GameListItem objects this provider should draw, or the
     * check in convert skips them.
     */
    override val itemViewType: Int get() = 9
}
