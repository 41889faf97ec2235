/*
 * Renders a home-list row of view type 3 as a titled card that holds a vertical nested list of
 * games. It reports game clicks, "more" taps and per-game exposures to the supplied
 * GameListCallback. The provider owns one nested adapter and one exposure scroll listener. convert
 * fills the adapter from the row's GameCenterItem and rewires the listener, and onItemExposed
 * repeats the exposure check when the outer row is shown again. The listener checks positions
 * against the adapter's current data, so it depends on convert having loaded the list first.
 */
package com.daltatix.yhyyb.home.game_list_v2

import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.DebouncingUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanmelor.AdStateManager
import com.lanmelor.BaseItem
import com.lanmelor.GameAdapterProvider
import com.lanmelor.GameCenterItem
import com.lanmelor.GameListCallback
import com.lanmelor.Logger
import com.lanmelor.StringDecoder
import com.lanmelor.loadImage
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.databinding.ItemGameListV2ItemStyle2Binding
import com.daltatix.yhyyb.databinding.ItemGameListV2Style2Binding
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener

class GameListV2Style2Provider(private val callback: GameListCallback) :
    GameAdapterProvider() {

    /**
     * Created on first use and shared by every row this provider binds, so each convert replaces
     * the list shown by the previous binding.
     */
    private val gameListAdapter by lazy {
        Style2ListAdapter()
    }

    /**
     * Maps nested-list positions to games. A position outside the data, such as 5 in a 3-item
     * list, is neither reported nor marked, and a game's prdId is the key used to mark it.
     */
    private var exposureListener: ItemExposureOnScrollListener<String> =
        object : ItemExposureOnScrollListener<String>() {
            override fun dataSize(): Int {
                return gameListAdapter.data.size
            }

            override fun onItemExposure(position: Int) {
                super.onItemExposure(position)

                if (position in 0 until gameListAdapter.data.size) {
                    callback.onItemExposure(position, gameListAdapter.data[position])
                }
            }

            override fun shouldMarkExposure(position: Int): Pair<Boolean, String?> {
                if (position in gameListAdapter.data.indices) {
                    return Pair(true, gameListAdapter.data[position].prdId)
                }
                return Pair(false, null)
            }

            override fun onMarkItemExposure(position: Int, markKeyword: String) {
            }
        }

    override val itemViewType: Int get() {
        return 3
    }

    override val layoutId: Int get() {
        return R.layout.item_game_list_v2_style_2
    }

    /**
     * Does nothing unless the item's type is 3 and it is a GameCenterItem, so a mismatched item
     * leaves the recycled view unchanged.
     */
    override fun convert(helper: BaseViewHolder, item: BaseItem) {
        val nativeBean: GameCenterItem =
            (if (item.type == itemViewType) item as? GameCenterItem else null) ?: return
        val isVip = AdStateManager.getInstance().isPremium()
        val binding = ItemGameListV2Style2Binding.bind(helper.itemView)

        binding.rvGameList.layoutManager = LinearLayoutManager(context)
        binding.rvGameList.adapter = gameListAdapter
        // A second click on the same view within 800 ms is dropped before the game at that
        // position is passed on.
        gameListAdapter.setOnItemClickListener { adapter, view, position ->
            if (!DebouncingUtils.isValid(view, 800)) {
                return@setOnItemClickListener
            }
            (adapter.data[position] as? GameV2Bean)?.let {
                callback.onItemClick(position, it)
            }
        }
        // Removing before adding keeps repeated binds of the same RecyclerView from registering
        // the listener twice, and reset runs before the new data is set.
        binding.rvGameList.removeOnScrollListener(exposureListener)
        exposureListener.reset()
        binding.rvGameList.addOnScrollListener(exposureListener)
        // The records are copied into a fresh ArrayList, which becomes the adapter's new backing
        // list.
        gameListAdapter.setNewInstance(ArrayList<GameV2Bean>().apply {
            addAll(nativeBean.bean.productPage.records)
        })
        // Called after the data is set, so the listener sees the new item count.
        exposureListener.onUserVisible(binding.rvGameList)
        binding.tvTitle.text = StringDecoder.decode("")
        // The more link shows only for non-premium users, and only when the bean's
        // viewMoreGameSwitch is true.
        binding.tvMore.isVisible = !isVip && nativeBean.bean.viewMoreGameSwitch
        binding.tvMore.setOnClickListener {
            callback.onMoreClick(nativeBean.bean.jumpSecondTabType)
        }
    }

    /**
     * Runs when the outer row is exposed and asks the listener to re-check the nested list bound
     * to this holder.
     */
    override fun onItemExposed(holder: BaseViewHolder, item: BaseItem) {
        super.onItemExposed(holder, item)
        Logger.log(
            StringDecoder.decode(""),
            StringDecoder.decode(""),
        )
        val binding = ItemGameListV2Style2Binding.bind(holder.itemView)
        exposureListener.onUserVisible(binding.rvGameList)
    }

    class Style2ListAdapter :
        BaseQuickAdapter<GameV2Bean, BaseViewHolder>(
            R.layout.item_game_list_v2_item_style_2,
        ) {
        /**
         * Binds one game row. Premium users never see the red-packet icon or income text, and
         * other users see displayIncome followed by a decoded suffix.
         */
        override fun convert(helper: BaseViewHolder, item: GameV2Bean) {
            val binding = ItemGameListV2ItemStyle2Binding.bind(helper.itemView)
            val ivGameIcon = binding.ivGameIcon
            ivGameIcon.loadImage(
                item.displayIconUrl,
                errorResId = R.drawable.bg_f4f4f4_c14,
            )
            binding.tvGameName.text = item.productName
            binding.gameScoreRatingBar.setScore(item.star, item.starScore)
            binding.tvGameSubTitle.text = item.simpleDesc
            binding.tvGamePlayNum.text =
                item.formatInPlayNumber() + StringDecoder.decode("")

            if (AdStateManager.getInstance().isPremium()) {
                binding.ivRedPacket.isVisible = false
                binding.tvGameRedPacket.isVisible = false
            } else {
                binding.ivRedPacket.isVisible = true
                binding.tvGameRedPacket.isVisible = true
                binding.tvGameRedPacket.text =
                    item.displayIncome + StringDecoder.decode("")
            }
        }
    }

}
