/*
 * Renders one home-list section (item type 5) as a ranked vertical list of games inside a nested
 * RecyclerView. convert binds only a GameV2CenterItem2 of this type: it fills the shared
 * Style4ListAdapter with the section's product records and wires row clicks, the "more" button and
 * exposure reporting back to the GameListCallback. The adapter and the exposure listener are each
 * a single instance reused across binds, so every bind re-registers the listener and replaces the
 * adapter's data. onItemExposed repeats the visibility check when the section itself comes on
 * screen. The inner adapter draws each row with a rank badge chosen by its position.
 */
package com.daltatix.yhyyb.home.game_list_v2.list237

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.DebouncingUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanmelor.BaseItem
import com.lanmelor.GameAdapterProvider
import com.lanmelor.GameListCallback
import com.lanmelor.GameV2CenterItem2
import com.lanmelor.Logger2
import com.lanmelor.StringDecoder
import com.lanmelor.AdStateManager
import com.lanmelor.loadImage
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.databinding.ItemGameList237V2ItemStyle4Binding
import com.daltatix.yhyyb.databinding.ItemGameList237V2Style4Binding
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener

class GameList237V2Style4Provider(private val callback: GameListCallback) :
    GameAdapterProvider() {

    /**
     * Created on first use and reused for every bind, so the most recent convert call's records
     * replace whatever an earlier bind loaded.
     */
    private val gameListAdapter: Lazy<Style4ListAdapter> = lazy { Style4ListAdapter() }
    private fun getGameListAdapter(): Style4ListAdapter = gameListAdapter.value

    override val layoutId = R.layout.item_game_list_237_v2_style_4

    override val itemViewType = 5

    /**
     * Forwards row exposures to the callback with the row's bean. Positions are checked against
     * the current data size because the list can change between scroll events. shouldMarkExposure
     * returns true with the row's prdId as its key, or false with null for an out-of-range
     * position.
     */
    private var exposureListener = object : ItemExposureOnScrollListener<String>() {
        override fun dataSize(): Int = getGameListAdapter().data.size

        override fun onItemExposure(position: Int) {
            super.onItemExposure(position)
            if (position >= 0 && position < getGameListAdapter().data.size) {
                callback.onItemExposure(position, getGameListAdapter().data[position])
            }
        }

        override fun shouldMarkExposure(position: Int): Pair<Boolean, String?> {
            if (position >= 0 && position < getGameListAdapter().data.size) {
                return true to getGameListAdapter().data[position].prdId
            }
            return false to null
        }

        override fun onMarkItemExposure(position: Int, markKeyword: String) {

        }


    }


    /**
     * Runs when the whole section is exposed, so rows already on screen are reported without
     * waiting for a scroll.
     */
    override fun onItemExposed(holder: BaseViewHolder, item: BaseItem) {
        super.onItemExposed(holder, item)
        Logger2.log(StringDecoder.lookupText(""), StringDecoder.lookupText(""))
        val binding = ItemGameList237V2Style4Binding.bind(holder.itemView)
        exposureListener.onUserVisible(binding.rvGameList)
    }

    override fun convert(holder: BaseViewHolder, item: BaseItem) {
        // Items of another type or class return early and leave the holder as it was.
        val centerItem = if (item.type == itemViewType && item is GameV2CenterItem2) {
            item
        } else return
        val isPremium = AdStateManager.getInstance().isPremium()
        val binding = ItemGameList237V2Style4Binding.bind(holder.itemView)
        binding.rvGameList.layoutManager = LinearLayoutManager(context)
        binding.rvGameList.adapter = getGameListAdapter()

        // DebouncingUtils drops a second click on the same view within 800 ms, and only GameV2Bean
        // rows reach onItemClick with their adapter index.
        getGameListAdapter().setOnItemClickListener { adapter, view, i ->
            if (!DebouncingUtils.isValid(view, 800)) return@setOnItemClickListener
            val bean = adapter.data[i]
            if (bean is GameV2Bean) {
                callback.onItemClick(i, bean)
            }
        }

        // The order is detach, reset, reattach, load data, then onUserVisible, so the listener is
        // registered once even when the same RecyclerView is rebound, and the rows visible with
        // the new data get reported.
        binding.rvGameList.removeOnScrollListener(exposureListener)
        exposureListener.reset()
        binding.rvGameList.addOnScrollListener(exposureListener)
        // setNewInstance gets a fresh list holding the records, not productPage.records itself.
        getGameListAdapter().setNewInstance(ArrayList<GameV2Bean>().apply {
            addAll(centerItem.gameV2CenterBean.productPage.records)
        })
        exposureListener.onUserVisible(binding.rvGameList)

        binding.tvTitle.text = StringDecoder.lookupText("")
        // Shown only for non-premium users whose section has viewMoreGameSwitch on; for example, a
        // premium user with the switch on sees it GONE.
        binding.tvMore.visibility = if (!isPremium && centerItem.gameV2CenterBean.viewMoreGameSwitch) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // Passes the section's jumpSecondTabType to onMoreClick, then records the click with the
        // tracking helper.
        binding.tvMore.setOnClickListener {
            callback.onMoreClick(centerItem.gameV2CenterBean.jumpSecondTabType)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }


    class Style4ListAdapter : BaseQuickAdapter<GameV2Bean, BaseViewHolder>(
        R.layout.item_game_list_237_v2_item_style_4
    ) {
        override fun convert(holder: BaseViewHolder, item: GameV2Bean) {
            val binding = ItemGameList237V2ItemStyle4Binding.bind(holder.itemView)
            binding.ivGameIcon.loadImage(item.displayIconUrl, placeholder_resId = R.drawable.bg_f4f4f4_c14)

            binding.tvGameName.text = item.productName
            binding.gameScoreRatingBar.setScore(item.star, item.starScore)
            binding.tvGameSubTitle.text = item.simpleDesc
            binding.tvGamePlayNum.text = item.formatInPlayNumber() + StringDecoder.lookupText("")

            // Premium users get no red-packet icon or income text; everyone else sees
            // displayIncome followed by a suffix text.
            if (AdStateManager.getInstance().isPremium()) {
                binding.ivRedPacket.visibility = View.GONE
                binding.tvGameRedPacket.visibility = View.GONE
            } else {
                binding.ivRedPacket.visibility = View.VISIBLE
                binding.tvGameRedPacket.visibility = View.VISIBLE
                binding.tvGameRedPacket.text = item.displayIncome + StringDecoder.lookupText("")
            }
            // Positions 0 to 2 show image badges rank_1 to rank_3 and hide the number, using
            // INVISIBLE so its space is kept. From position 3 on, the number position + 1 is shown
            // instead, so position 3 reads "4".
            when (holder.layoutPosition) {
                0 -> {
                    binding.ivGameRank.visibility = View.VISIBLE
                    binding.ivGameRankText.visibility = View.INVISIBLE
                    binding.ivGameRank.setImageResource(R.mipmap.img_game_list_237_v2_rank_1)
                }
                1 -> {
                    binding.ivGameRank.visibility = View.VISIBLE
                    binding.ivGameRankText.visibility = View.INVISIBLE
                    binding.ivGameRank.setImageResource(R.mipmap.img_game_list_237_v2_rank_2)
                }
                2 -> {
                    binding.ivGameRank.visibility = View.VISIBLE
                    binding.ivGameRankText.visibility = View.INVISIBLE
                    binding.ivGameRank.setImageResource(R.mipmap.img_game_list_237_v2_rank_3)
                }
                else -> {
                    binding.ivGameRank.visibility = View.INVISIBLE
                    binding.ivGameRankText.visibility = View.VISIBLE
                    binding.ivGameRankText.text = (holder.layoutPosition + 1).toString()
                }
            }
        }
    }


}
