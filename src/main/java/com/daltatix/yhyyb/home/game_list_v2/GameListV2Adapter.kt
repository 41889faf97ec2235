/*
 * Multi-type adapter for the game list: each BaseItem's type picks the item provider that renders
 * it, and a scroll listener reports items as they are exposed on screen. The listener is added
 * when the adapter attaches to a RecyclerView, and it is reset and removed on detach. On exposure,
 * types 6 and 9 go to the AdapterCallback, type 12 is ignored, and any other type goes to its
 * GameAdapterProvider.
 */
package com.daltatix.yhyyb.home.game_list_v2

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanmelor.GameAdapterProvider
import com.chad.library.adapter.base.module.LoadMoreModule
import com.lanmelor.BaseItem
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener

class GameListV2Adapter(private val callback: AdapterCallback) :
    BaseProviderMultiAdapter<BaseItem>(), LoadMoreModule {


    interface AdapterCallback {

        fun onItemClick(pos: Int)

        fun onBannerClick()
    }

    /**
     * dataSize and the pos lookups read the adapter's current data list, so exposure positions are
     * indexes into data.
     */
    private val itemExposureOnScrollListener =
        object : ItemExposureOnScrollListener<Int>() {
            override fun dataSize(): Int {
                return data.size
            }

            override fun shouldMarkExposure(pos: Int): Pair<Boolean, Int?> {
                val itemType = data[pos].type
                // Every position is marked for exposure, with its item type as the mark keyword.
                return true to itemType
            }

            override fun onItemExposure(pos: Int) {
                super.onItemExposure(pos)
                val itemType = data[pos].type
                when (itemType) {
                    6 -> {
                        callback.onBannerClick()
                    }

                    9 -> {
                        callback.onItemClick(pos)
                    }

                    12 -> {
                        // 不处理
                    }

                    else -> {
                        // Each step returns quietly when its lookup fails: no attached
                        // RecyclerView, no laid-out BaseViewHolder at pos, a provider that is not
                        // a GameAdapterProvider, or pos beyond data.
                        val recyclerView = recyclerViewOrNull?.let { it } ?: return
                        val viewHolder = recyclerView.findViewHolderForAdapterPosition(pos) as? BaseViewHolder ?: return
                        val provider = getItemProvider(itemType) as? GameAdapterProvider ?: return
                        val item = data.getOrNull(pos)?.let { it } ?: return
                        provider.onItemExposed(viewHolder, item)
                    }
                }
            }

            // Nothing extra happens when a position is marked.
            override fun onMarkItemExposure(pos: Int, markKeyword: Int) {}
        }

    /**
     * The returned type is the key used to find the item provider for that position.
     */
    override fun getItemType(data: List<BaseItem>, position: Int): Int {
        return data[position].type
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerView.addOnScrollListener(itemExposureOnScrollListener)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Clears the listener's state before removing it, so a later attach begins tracking
        // afresh.
        itemExposureOnScrollListener.reset()
        recyclerView.removeOnScrollListener(itemExposureOnScrollListener)
    }

}
