/*
 * Shows a horizontal strip of recently played games as the row for view type 0 in a multi-type
 * list. The provider reuses one nested adapter and one exposure listener every time the row binds.
 * Each bind sets the layout, wires tap and long-press handlers, and re-registers and resets the
 * exposure listener. It then loads the row's data and checks which games are already on screen. A
 * long press toggles delete mode for the whole strip, and onGameShown reports each exposed game.
 */
package com.daltatix.yhyyb.home.game_list_v2

import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.biz.base.utils.showPrompt
import com.blankj.utilcode.util.DebouncingUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanmelor.BaseItem
import com.lanmelor.GameAdapterProvider
import com.lanmelor.ItemListData
import com.lanmelor.Logger
import com.lanmelor.StringDecoder
import com.lanmelor.loadImage
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.databinding.ItemGameListV2RecentlyPlay2Binding
import com.daltatix.yhyyb.databinding.ItemGameListV2RecentlyPlayBinding
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener

class GameListV2RecentlyPlayProvider(
    private val listener: RecentlyPlayListener
) : GameAdapterProvider() {

    /**
     * Callbacks raised by the strip: onGameClicked on a normal tap, and onGameShown when the
     * exposure listener reports a position.
     */
    interface RecentlyPlayListener {
        fun onGameExposed(position: Int, bean: GameV2Bean)
        fun onGameClicked(position: Int, bean: GameV2Bean)
        fun onGameShown(bean: GameV2Bean)
    }

    /**
     * 游戏列表适配器
     */
    private val gameListAdapter by lazy {
        // One instance serves every bind of this row, so its delete flag and data carry over until
        // convert replaces them.
        RecentlyPlayListAdapter()
    }

    /**
     * 游戏列表适配器
     */
    class RecentlyPlayListAdapter : BaseQuickAdapter<GameV2Bean, BaseViewHolder>(
        R.layout.item_game_list_v2_recently_play_2
    ) {
        private var deleteMode = false
        /**
         * Stores the flag without redrawing. It is called during bind, where setNewInstance
         * refreshes the cells right after.
         */
        fun setDeleteMode(deleteMode: Boolean) {
            this.deleteMode = deleteMode
        }

        /**
         * Also refreshes every cell, so visible delete icons change at once after a long press.
         */
        fun updateDeleteMode(deleteMode: Boolean) {
            this.deleteMode = deleteMode
            notifyDataSetChanged()
        }

        override fun convert(holder: BaseViewHolder, item: GameV2Bean) {
            val binding = ItemGameListV2RecentlyPlay2Binding.bind(holder.itemView)
            binding.ivGameLogo.loadImage(
                item.displayIconUrl,
                placeHolder = R.drawable.bg_f4f4f4_c8
            )
            binding.tvGameName.text = item.productName
            // The delete icon follows the flag as read when the cell binds, so toggling needs a
            // full refresh.
            binding.ivDelete.isVisible = deleteMode
        }
    }

    /**
     * Provider-level copy of the delete flag that survives rebinds, so a rebound row stays in
     * delete mode.
     */
    private var isDeleteMode = false

    private val exposureListener =
        object : ItemExposureOnScrollListener<String>() {
            override fun shouldMarkExposure(position: Int): Pair<Boolean, String?> {
                // Out-of-range positions give no key, for example position 5 in a 5-game list.
                // Valid positions use the game's prdId as the mark key.
                return if (position < 0 || position >= gameListAdapter.data.size) {
                    false to null
                } else {
                    true to gameListAdapter.data[position].prdId
                }
            }

            override fun dataSize(): Int {
                return gameListAdapter.data.size
            }

            override fun onMarkItemExposure(position: Int, markKeyword: String) {
            }

            override fun onItemExposure(position: Int) {
                super.onItemExposure(position)
                // Checks the same range as shouldMarkExposure before reading data, so a stale
                // position is dropped.
                if (position in 0..<gameListAdapter.data.size) {
                    listener.onGameShown(gameListAdapter.data[position])
                }
            }
        }

    override val itemViewType: Int get() {
        return 0
    }

    override val layoutId: Int get() {
        return R.layout.item_game_list_v2_recently_play
    }

    override fun convert(holder: BaseViewHolder, item: BaseItem) {
        // Returns without binding unless the item has type 0 and is an ItemListData.
        val listItem = item.takeIf { it.type == itemViewType } as? ItemListData ?: return
        val binding = ItemGameListV2RecentlyPlayBinding.bind(holder.itemView)
        binding.rvRecentlyPlay.layoutManager = LinearLayoutManager(
            context,
            RecyclerView.HORIZONTAL,
            false
        )
        binding.rvRecentlyPlay.adapter = gameListAdapter
        // Applies the stored flag before setNewInstance redraws the cells, so they bind with the
        // right icon state.
        gameListAdapter.setDeleteMode(isDeleteMode)
        // DebouncingUtils.isValid drops a second tap on the same view within 800 ms.
        gameListAdapter.setOnItemClickListener { adapter, v, position ->
            if (!DebouncingUtils.isValid(v, 800L)) return@setOnItemClickListener
            (adapter.data[position] as? GameV2Bean)?.let { bean ->
                if (isDeleteMode) {
                    showPrompt(
                        context, StringDecoder.lookupText(""),
                        StringDecoder.lookupText(""),
                        StringDecoder.lookupText(""),
                        StringDecoder.lookupText(""),
                        {
                            listener.onGameExposed(position, bean)
                        }
                    )
                } else {
                    listener.onGameClicked(position, bean)
                }
            }
        }
        // A long press on any game flips delete mode for all games. Returning true marks the press
        // as handled.
        gameListAdapter.setOnItemLongClickListener { adapter, view, position ->
            isDeleteMode = !isDeleteMode
            gameListAdapter.updateDeleteMode(isDeleteMode)
            true
        }

        // Removing before adding keeps a single registration of the shared listener across
        // repeated binds. reset runs before new data arrives.
        binding.rvRecentlyPlay.removeOnScrollListener(exposureListener)
        exposureListener.reset()
        binding.rvRecentlyPlay.addOnScrollListener(exposureListener)

        gameListAdapter.setNewInstance(listItem.data.toMutableList())
        // Checks visible positions right after the data loads, without waiting for a scroll.
        exposureListener.onUserVisible(binding.rvRecentlyPlay)
    }

    /**
     * When the outer list exposes this row, the inner list's visible games are checked again.
     */
    override fun onItemExposed(holder: BaseViewHolder, item: BaseItem) {
        super.onItemExposed(holder, item)
        Logger.log(StringDecoder.lookupText(""), StringDecoder.lookupText(""))
        val binding = ItemGameListV2RecentlyPlayBinding.bind(holder.itemView)
        exposureListener.onUserVisible(binding.rvRecentlyPlay)
    }
}
