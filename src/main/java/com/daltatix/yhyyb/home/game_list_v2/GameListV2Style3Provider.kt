/*
 * Renders a home-list row of view type 4 as a titled card with a horizontal nested list of game
 * banners. It reports clicks, "more" taps and per-game exposures to the GameListCallback. The
 * provider keeps a single lazily created adapter and one exposure scroll listener. convert loads
 * the row's GameCenterItem2 records and rewires the listener, while onItemExposed triggers the
 * exposure check. Unlike the style-2 provider, convert itself does not call onUserVisible here;
 * only onItemExposed does.
 */
package com.daltatix.yhyyb.home.game_list_v2

import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.DebouncingUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanmelor.AdStateManager
import com.lanmelor.BaseItem
import com.lanmelor.GameAdapterProvider
import com.lanmelor.GameCenterItem2
import com.lanmelor.GameListCallback
import com.lanmelor.Logger
import com.lanmelor.StringDecoder
import com.lanmelor.loadImage
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.databinding.ItemGameListV2ItemStyle3Binding
import com.daltatix.yhyyb.databinding.ItemGameListV2Style3Binding
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener

/**
 * 游戏列表样式3
 */
class GameListV2Style3Provider(private val callback: GameListCallback) :
    GameAdapterProvider() {

    /**
     * One instance serves every row this provider binds, and each convert swaps in that row's
     * records.
     */
    private val gameListAdapter by lazy {
        Style3ListAdapter()
    }

    /**
     * Built with false as its constructor argument, unlike the style-2 listener. Positions outside
     * the adapter data are neither reported nor marked, and prdId is the mark key.
     */
    private var exposureListener: ItemExposureOnScrollListener<String> =
        object : ItemExposureOnScrollListener<String>(false) {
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
        return 4
    }

    override val layoutId: Int get() {
        return R.layout.item_game_list_v2_style_3
    }

    /**
     * Returns early unless the item has type 4 and is a GameCenterItem2.
     */
    override fun convert(helper: BaseViewHolder, item: BaseItem) {
        val nativeBean: GameCenterItem2 =
            (if (item.type == itemViewType) item as? GameCenterItem2 else null) ?: return
        val isVip = AdStateManager.getInstance().isPremium()
        val binding = ItemGameListV2Style3Binding.bind(helper.itemView)

        // A horizontal, non-reversed layout, so games scroll sideways inside the card.
        binding.rvGameList.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding.rvGameList.adapter = gameListAdapter
        // Debounced at 800 ms per view; the game at the clicked position goes to
        // callback.onItemClick.
        gameListAdapter.setOnItemClickListener { adapter, view, position ->
            if (!DebouncingUtils.isValid(view, 800)) {
                return@setOnItemClickListener
            }
            (adapter.data[position] as? GameV2Bean)?.let {
                callback.onItemClick(position, it)
            }
        }
        // Removing before adding keeps the same listener from being attached twice to a rebound
        // RecyclerView, and reset runs before the new records are set.
        binding.rvGameList.removeOnScrollListener(exposureListener)
        exposureListener.reset()
        binding.rvGameList.addOnScrollListener(exposureListener)
        gameListAdapter.setNewInstance(ArrayList<GameV2Bean>().apply {
            addAll(nativeBean.gameV2CenterBean.productPage.records)
        })

        binding.tvTitle.text = StringDecoder.decode("")
        // Shown only for non-premium users whose bean enables viewMoreGameSwitch; a tap passes
        // jumpSecondTabType to the callback.
        binding.tvMore.isVisible = !isVip && nativeBean.gameV2CenterBean.viewMoreGameSwitch
        binding.tvMore.setOnClickListener {
            callback.onMoreClick(nativeBean.gameV2CenterBean.jumpSecondTabType)
        }
    }

    /**
     * Re-checks nested exposures once the outer row is exposed, using the RecyclerView bound to
     * this holder.
     */
    override fun onItemExposed(holder: BaseViewHolder, item: BaseItem) {
        super.onItemExposed(holder, item)
        Logger.log(
            StringDecoder.decode(""),
            StringDecoder.decode("")
        )
        val binding = ItemGameListV2Style3Binding.bind(holder.itemView)
        exposureListener.onUserVisible(binding.rvGameList)
    }

    class Style3ListAdapter :
        BaseQuickAdapter<GameV2Bean, BaseViewHolder>(
            R.layout.item_game_list_v2_item_style_3,
        ) {
        /**
         * Fills one banner card with the image (white as the error fallback), play count, title,
         * subtitle and rating, plus income views that premium users never see.
         */
        override fun convert(helper: BaseViewHolder, item: GameV2Bean) {
            val binding = ItemGameListV2ItemStyle3Binding.bind(helper.itemView)
            val itemGameImg = binding.itemGameImg
            itemGameImg.loadImage(item.bannerUrl, errorResId = R.color.white)
            binding.itemPersonText.text = item.formatInPlayNumber() + StringDecoder.decode("")
            binding.tvGameTitle.text = item.productName
            binding.tvGameSubTitle.text = "${item.appClassifyStrPlaceHolder()}" + "${item.simpleDesc}"
            if (AdStateManager.getInstance().isPremium()) {
                binding.itemAmountImg.isVisible = false
                binding.itemAmountText.isVisible = false
            } else {
                binding.itemAmountImg.isVisible = true
                binding.itemAmountText.isVisible = true
                binding.itemAmountText.text = item.displayIncome + StringDecoder.decode("")
            }
            binding.gameScoreRatingBar.setScore(item.star, item.starScore)
            // 固定4个头像位，头像不足时循环使用
            val headPortrait = item.randomHeadPortrait
            // With 3 avatars the slots load indices 0, 1, 2, 0; with 1 avatar all four slots load
            // index 0; with none, no slot is loaded.
            if (headPortrait.isNotEmpty()) {
                val size = headPortrait.size
                loadHeadImg(headPortrait[0], binding.itemHeadImg1)
                loadHeadImg(headPortrait[1 % size], binding.itemHeadImg2)
                loadHeadImg(headPortrait[2 % size], binding.itemHeadImg3)
                loadHeadImg(headPortrait[3 % size], binding.itemHeadImg4)
            }
        }

        /**
         * The default head image serves as both the placeholder and the error image.
         */
        private fun loadHeadImg(imgUrl: String, imageView: ImageView) {
            imageView.loadImage(
                imgUrl,
                placeHolderResId = R.mipmap.default_head,
                errorResId = R.mipmap.default_head
            )
        }
    }
}
