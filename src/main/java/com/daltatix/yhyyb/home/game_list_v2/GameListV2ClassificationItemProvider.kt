/*
 * Shows one game category row, item type 7: a title, an optional "more" link and a vertical list
 * of games in a nested RecyclerView. The nested adapter and the exposure scroll listener are
 * created lazily and kept on the GameClassificationItem, so later binds of the same item reuse
 * them. convert puts a copy of the category's product list into the adapter and attaches the
 * listener. onItemExposed asks the stored listener to re-check what is visible when the row
 * scrolls into view. Exposures, game clicks and "more" clicks go to the ItemCallback with the
 * category's GameV2CategoryAreaBean.
 */
package com.daltatix.yhyyb.home.game_list_v2

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.DebouncingUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanmelor.BaseItem
import com.lanmelor.GameAdapterProvider
import com.lanmelor.GameClassificationItem
import com.lanmelor.ImageLoader
import com.lanmelor.Logger
import com.lanmelor.StringDecoder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.bean.GameV2CategoryAreaBean
import com.daltatix.yhyyb.databinding.ItemGameListV2ItemStyle2Binding
import com.daltatix.yhyyb.databinding.ItemGameListV2Style2Binding
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener

/**
 * The provider holds one ItemCallback shared by every category row it binds.
 */
class GameListV2ClassificationItemProvider(private val callback: ItemCallback) :
    GameAdapterProvider() {
    interface ItemCallback {
        // 每一个曝光的回调
        fun onItemExposure(position: Int, bean: GameV2Bean, areaBean: GameV2CategoryAreaBean)

        // 点击跟多按钮回调
        fun onMoreClick(areaBean: GameV2CategoryAreaBean)

        // 点击游戏item回调
        fun onItemClick(position: Int, bean: GameV2Bean, areaBean: GameV2CategoryAreaBean)
    }

    override val itemViewType: Int get() = 7

    override val layoutId: Int get() = R.layout.item_game_list_v2_style_2

    /**
     * 创建列表曝光监听器
     */
    private fun createOnItemExposureListener(
        adapter: ClassificationItemListAdapter,
        bean: GameV2CategoryAreaBean
    ): ItemExposureOnScrollListener<String> {
        // The listener works from the adapter's live data, so after setNewInstance it counts the
        // new list.
        return object : ItemExposureOnScrollListener<String>() {
            override fun dataSize(): Int = adapter.data.size

            /**
             * Only positions inside the adapter's data are reported; each report carries its
             * GameV2Bean and the category bean.
             */
            override fun onItemExposure(adapterPosition: Int) {
                super.onItemExposure(adapterPosition)
                if (adapterPosition in adapter.data.indices) {
                    val item = adapter.data[adapterPosition]
                    callback.onItemExposure(adapterPosition, item, bean)
                }
            }

            /**
             * An in-range position is paired with its game's prdId as the key. Out-of-range
             * positions return false and no key.
             */
            override fun shouldMarkExposure(position: Int): Pair<Boolean, String?> {
                return if (position in adapter.data.indices) {
                    val item = adapter.data[position]
                    Pair(true, item.prdId)
                } else {
                    Pair(false, null)
                }
            }

            override fun onMarkItemExposure(position: Int, key: String) {
            }

        }
    }

    /**
     * When the row comes into view, the stored listener re-checks the nested list's visible items.
     * A row whose listener has not been created yet, because convert has not run, is only logged.
     */
    override fun onItemExposed(holder: BaseViewHolder, item: BaseItem) {
        super.onItemExposed(holder, item)
        Logger.log(StringDecoder.a(""), "${StringDecoder.a("")}$holder")
        // Items that are not GameClassificationItem are ignored here.
        val classificationItem = if (item is GameClassificationItem) item else null
        classificationItem ?: return
        classificationItem.onItemExposureListener?.let { listener ->
            val binding = ItemGameListV2Style2Binding.bind(holder.itemView)
            listener.onUserVisible(binding.rvGameList)
        } ?: Logger.log(StringDecoder.a(""), StringDecoder.a(""))
    }

    /**
     * Binds a category row; items of another type or class are skipped.
     */
    override fun convert(holder: BaseViewHolder, item: BaseItem) {
        val classificationItem = if (item.type != itemViewType || item !is GameClassificationItem) null else item
        classificationItem ?: return
        val binding = ItemGameListV2Style2Binding.bind(holder.itemView)
        // A new vertical LinearLayoutManager is set on each bind.
        binding.rvGameList.layoutManager = LinearLayoutManager(context)
        // The adapter stored on the item is reused, or created and stored on first bind.
        val adapter = classificationItem.gameListAdapter ?: let {
            val mAdapter = ClassificationItemListAdapter()
            classificationItem.gameListAdapter = mAdapter
            mAdapter
        }
        binding.rvGameList.adapter = adapter
        // Click positions index adapter.data; a second click on the same view within 800 ms is
        // dropped.
        adapter.setOnItemClickListener { _, view, position ->
            if (!DebouncingUtils.isValid(view, 800)) {
                return@setOnItemClickListener
            }
            val item = adapter.data[position]
            if (item !is GameV2Bean) {
                return@setOnItemClickListener
            }
            callback.onItemClick(position, item, classificationItem.gameV2CategoryBean)
        }
        // The exposure listener is stored on the item just like the adapter, and is created with
        // this adapter and this category bean.
        val exposureListener = (classificationItem.onItemExposureListener ?: let {
            val it = createOnItemExposureListener(adapter, classificationItem.gameV2CategoryBean)
            classificationItem.onItemExposureListener = it
            it
        }).apply {
            // The listener is removed before it is added again, so rebinding never registers it
            // twice on the same RecyclerView. reset() runs in between.
            binding.rvGameList.removeOnScrollListener(this)
            reset()
            binding.rvGameList.addOnScrollListener(this)
        }

        // The product list is copied, so the adapter keeps its own list rather than the bean's
        // productList.
        val gameList = ArrayList<GameV2Bean>()
        gameList.addAll(classificationItem.gameV2CategoryBean.productList)
        adapter.setNewInstance(gameList)
        // Runs an exposure check right after new data is set, so rows already on screen are
        // counted without waiting for a scroll.
        exposureListener.onUserVisible(binding.rvGameList)
        binding.tvTitle.text = classificationItem.gameV2CategoryBean.title()
        // The "more" link shows only when viewMoreGameSwitch is true.
        binding.tvMore.visibility =
            if (classificationItem.gameV2CategoryBean.viewMoreGameSwitch) View.VISIBLE else View.GONE
        binding.tvMore.setOnClickListener {
            callback.onMoreClick(classificationItem.gameV2CategoryBean)
        }
    }

    /**
     * Nested adapter for one game entry: icon, name, score, short description, play count and
     * income text.
     */
    class ClassificationItemListAdapter :
        BaseQuickAdapter<GameV2Bean, BaseViewHolder>(R.layout.item_game_list_v2_item_style_2) {
        override fun convert(holder: BaseViewHolder, item: GameV2Bean) {
            val binding = ItemGameListV2ItemStyle2Binding.bind(holder.itemView)
            ImageLoader.loadImage(
                binding.ivGameIcon, item.displayIconUrl, options = R.drawable.bg_f4f4f4_c14
            )
            binding.tvGameName.text = item.productName
            binding.gameScoreRatingBar.setScore(item.star, item.starScore)
            binding.tvGameSubTitle.text = item.simpleDesc
            binding.tvGamePlayNum.text =
                "${item.formatInPlayNumber()}${StringDecoder.a("")}"
            binding.tvGameRedPacket.text =
                "${item.displayIncome}${StringDecoder.a("")}"
        }
    }
}
