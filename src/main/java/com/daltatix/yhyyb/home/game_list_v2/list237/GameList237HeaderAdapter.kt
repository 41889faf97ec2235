/*
 * Multi-type header adapter that tracks which rows scroll into view and passes each exposure to
 * the item provider registered for that row's type. An exposure scroll listener is added when the
 * adapter attaches to a RecyclerView, and is reset and removed on detach. For each exposed
 * position it looks up the bound view holder and the provider, and calls the provider's
 * onItemExposed only when both exist.
 */
package com.daltatix.yhyyb.home.game_list_v2.list237

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanmelor.BaseItem
import com.lanmelor.GameAdapterProvider
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener

import kotlin.Pair

class GameList237HeaderAdapter : BaseProviderMultiAdapter<BaseItem>() {

    private val itemExposureOnScrollListener =
        object : ItemExposureOnScrollListener<Int>() {
            // Bounds the listener's positions by the adapter's current data list.
            override fun dataSize(): Int = data.size

            override fun shouldMarkExposure(position: Int): Pair<Boolean, Int> {
                // Every position is marked, with the row's item type as its keyword.
                return Pair(true, data[position].type)
            }

            override fun onItemExposure(position: Int) {
                super.onItemExposure(position)
                val itemType = data[position].type
                // item types 6, 9 and 12 are not forwarded to their providers
                when (itemType) {
                    6,
                    9,
                    12 -> {
                        return
                    }
                }
                // Returns when the adapter is not attached or no holder is laid out at this
                // position, so providers only get a bound holder.
                val holder = recyclerViewOrNull
                    ?.findViewHolderForAdapterPosition(position) as? BaseViewHolder ?: return
                // Providers that are not GameAdapterProvider get no exposure callback.
                val provider = getItemProvider(itemType) as? GameAdapterProvider ?: return
                provider.onItemExposed(holder, data.getOrNull(position) ?: return)
            }

            override fun onMarkItemExposure(
                position: Int,
                markKeyword: Int
            ) {
            }
        }

    /**
     * The view type is the item's own type field, so each provider's itemViewType must match the
     * type values in the data.
     */
    public override fun getItemType(data: List<BaseItem>, position: Int): Int =
        data[position].type

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerView.addOnScrollListener(itemExposureOnScrollListener)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // The listener's exposure state is reset before it is removed, so a later attach does not
        // start from the old state.
        itemExposureOnScrollListener.reset()
        recyclerView.removeOnScrollListener(itemExposureOnScrollListener)
    }
}
