/*
 * Binds a row of up to four game categories for list items of view type 6 that are
 * GameCategoryGroup. Each category gets a circular image, a name and a tap handler. A tap calls
 * the CategoryClickListener given at construction with the category's index and bean, then reports
 * the click to SensorsData tracking.
 */
package com.lanmelor

import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.daltatix.yhyyb.bean.GameV2CategoryBean
import com.daltatix.yhyyb.databinding.ItemGameListV2ClassificationBinding

/**
 * 分类item
 */
class ClassificationProvider(private val listener: CategoryClickListener) : BaseItemProvider<BaseItem>() {

    /**
     * The adapter picks this provider for items of type 6, and convert checks item.type against
     * the same value.
     */
    override val itemViewType: Int
        get() = 6

    override val layoutId: Int
        get() = com.sollenia.lxjihe.R.layout.di

    interface CategoryClickListener {

        fun onCategoryClick(categoryPosition: Int, category: GameV2CategoryBean)
    }

    // Only the first four categories have a slot in the layout
    override fun convert(holder: BaseViewHolder, item: BaseItem) {
        // This shadows the parameter. It goes on only when the type is 6 and the item is a
        // GameCategoryGroup; otherwise it returns without touching the views, so a recycled holder
        // keeps what it last showed.
        val item = (if (item.type == itemViewType) item as? GameCategoryGroup else null) ?: return
        val binding = ItemGameListV2ClassificationBinding.bind(holder.itemView)
        // With fewer than four categories, the unused slots keep their old image, name and
        // listener. With six, indices 4 and 5 match no branch and are skipped.
        item.data.forEachIndexed { index, category ->
            when (index) {
                0 -> {
                    loadCircleImage(category.imgUrl, binding.ivGame1)
                    binding.tvGame1.text = category.name
                    binding.cdGame1.apply {
                        // The listener gets the list index, which here equals the slot number 0 to
                        // 3. The click is then passed to the analytics tracker.
                        setOnClickListener {
                            listener.onCategoryClick(index, category)
                            SensorsDataAutoTrackHelper.trackViewOnClick(it)
                        }
                    }
                }
                1 -> {
                    loadCircleImage(category.imgUrl, binding.ivGame2)
                    binding.tvGame2.text = category.name
                    binding.cdGame2.apply {
                        setOnClickListener {
                            listener.onCategoryClick(index, category)
                            SensorsDataAutoTrackHelper.trackViewOnClick(it)
                        }
                    }
                }
                2 -> {
                    loadCircleImage(category.imgUrl, binding.ivGame3)
                    binding.tvGame3.text = category.name
                    binding.cdGame3.apply {
                        setOnClickListener {
                            listener.onCategoryClick(index, category)
                            SensorsDataAutoTrackHelper.trackViewOnClick(it)
                        }
                    }
                }
                3 -> {
                    loadCircleImage(category.imgUrl, binding.ivGame4)
                    binding.tvGame4.text = category.name
                    binding.cdGame4.apply {
                        setOnClickListener {
                            listener.onCategoryClick(index, category)
                            SensorsDataAutoTrackHelper.trackViewOnClick(it)
                        }
                    }
                }
            }
        }
    }

    /**
     * A null URL is passed on as an empty string. The request applies a circle crop and supplies a
     * drawable id as errId.
     */
    private fun loadCircleImage(imgUrl: String?, imageView: ImageView) {
        loadImage(
            imageView,
            imgUrl ?: "",
            RequestOptions().transform(CircleCrop()),
            errId = com.sollenia.lxjihe.R.drawable.ev
        )
    }
}
