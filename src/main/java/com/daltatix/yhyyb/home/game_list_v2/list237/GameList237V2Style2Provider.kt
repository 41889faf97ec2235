/*
 * Renders a home-list row of view type 3: a titled vertical list of games with an optional "more"
 * link. convert attaches one shared adapter and one shared exposure scroll listener to the row's
 * RecyclerView, installs a copy of the row's product records, runs a visibility check, and then
 * sets the title and the more link. Clicks, exposures and the more link are reported through the
 * GameListCallback given to the constructor. The premium flag from AdStateManager hides both the
 * more link and each card's red-packet income.
 */
package com.daltatix.yhyyb.home.game_list_v2.list237

import android.graphics.Color
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.DebouncingUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanmelor.BaseItem
import com.lanmelor.GameAdapterProvider
import com.lanmelor.GameCenterItem
import com.lanmelor.GameListCallback
import com.lanmelor.Logger2
import com.lanmelor.StringDecoder
import com.lanmelor.AdStateManager
import com.lanmelor.loadImageEmpty
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.databinding.ItemGameList237V2ItemStyle2Binding
import com.daltatix.yhyyb.databinding.ItemGameListV2Style2Binding
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener

/**
 * @link ItemGameListV2Style2Binding
 */
class GameList237V2Style2Provider(private val callback: GameListCallback) : GameAdapterProvider() {

    /**
     * A single instance is shared by every row this provider binds, so each bind replaces its
     * data.
     */
    private val gameListAdapter by lazy { Style2ListAdapter() }

    private var exposureListener = object : ItemExposureOnScrollListener<String>() {
        override fun dataSize(): Int {
            return gameListAdapter.data.size
        }

        // In-range positions are marked under the game's prdId; other positions are not marked.
        override fun shouldMarkExposure(position: Int): Pair<Boolean, String?> {
            if (position >= 0 && position < gameListAdapter.data.size) {
                val item = gameListAdapter.data[position]
                return Pair(true, item.prdId)
            }
            return Pair(false, null)
        }

        override fun onMarkItemExposure(position: Int, markKeyword: String) {

        }

        // Forwards only positions within the current list to callback.onItemExposure.
        override fun onItemExposure(position: Int) {
            super.onItemExposure(position)
            if (position >= 0 && position < gameListAdapter.data.size) {
                callback.onItemExposure(position, gameListAdapter.data[position])
            }
        }
    }

    /**
     * convert binds an item only when its type equals this value.
     */
    override val itemViewType: Int get() = 3

    override val layoutId: Int get() {
        return R.layout.item_game_list_v2_style_2
    }

    override fun convert(holder: BaseViewHolder, item: BaseItem) {
        // Only entries of this provider's own type are bound
        val data = (if (item.type == itemViewType) item as? GameCenterItem else null) ?: return
        // Read once per bind; a change in premium state shows only after the row is bound again.
        val isPremium = AdStateManager.getInstance().isPremium()
        val bd = ItemGameListV2Style2Binding.bind(holder.itemView)
        bd.rvGameList.layoutManager = LinearLayoutManager(context)
        bd.rvGameList.adapter = gameListAdapter
        // Set again on every bind. Taps on the same view within 800 ms are dropped, and entries
        // that are not GameV2Bean are ignored.
        gameListAdapter.setOnItemClickListener { adapter, view, position ->
            if (!DebouncingUtils.isValid(view, 800)) {
                return@setOnItemClickListener
            }
            val item = adapter.data[position] as? GameV2Bean ?: return@setOnItemClickListener
            callback.onItemClick(position, item)
        }
        // Remove then add, so the listener stays attached once even when the same view is rebound;
        // the reset comes before the new records are installed.
        bd.rvGameList.removeOnScrollListener(exposureListener)
        exposureListener.reset()
        bd.rvGameList.addOnScrollListener(exposureListener)
        // Copies the records into a new list, and the visibility check below runs only after this,
        // so it sees the new data.
        gameListAdapter.setNewInstance(ArrayList<GameV2Bean>().apply {
            addAll(data.bean.productPage.records)
        })
        exposureListener.onUserVisible(bd.rvGameList)
        bd.tvTitle.text = StringDecoder.decode("")
        // Visible only when the user is not premium and viewMoreGameSwitch is true. For example, a
        // premium user with the switch on still gets GONE.
        bd.tvMore.visibility =
            if (!isPremium && data.bean.viewMoreGameSwitch) View.VISIBLE else View.GONE
        // Replaced on every bind, so a click uses the jumpSecondTabType of the row most recently
        // bound to this view.
        bd.tvMore.setOnClickListener {
            callback.onMoreClick(data.bean.jumpSecondTabType)
        }
    }

    /**
     * Rebinds from itemView so the shared listener re-checks which games of this row are visible.
     */
    override fun onItemExposed(holder: BaseViewHolder, item: BaseItem) {
        super.onItemExposed(holder, item)
        Logger2.log(StringDecoder.decode(""), StringDecoder.decode(""))
        val bd = ItemGameListV2Style2Binding.bind(holder.itemView)
        exposureListener.onUserVisible(bd.rvGameList)
    }

    /**
     * Binds one game row: icon (a placeholder drawable is shown on error), name, star rating,
     * subtitle, play count, first tag and income.
     */
    class Style2ListAdapter : BaseQuickAdapter<GameV2Bean, BaseViewHolder>(
        R.layout.item_game_list_237_v2_item_style_2
    ) {
        override fun convert(holder: BaseViewHolder, item: GameV2Bean) {
            val bd = ItemGameList237V2ItemStyle2Binding.bind(holder.itemView)
            bd.ivGameIcon.loadImageEmpty(
                item.displayIconUrl,
                errRes = R.drawable.bg_f4f4f4_c14
            )
            bd.tvGameName.text = item.productName
            bd.gameScoreRatingBar.setScore(item.star, item.starScore)
            bd.tvGameSubTitle.text = item.simpleDesc
            bd.tvGamePlayNum.text = "${item.formatInPlayNumber()}${StringDecoder.decode("")}"

            // Only the first tag is shown, and only when both its color and its name are
            // non-empty. The color must be a string that Color.parseColor accepts, such as
            // "#RRGGBB", or the call throws.
            val itemTag = item.tagList.getOrNull(0)
            if (itemTag != null && itemTag.color.isNotEmpty() && itemTag.name.isNotEmpty()) {
                bd.cdTag.visibility = View.VISIBLE
                bd.cdTag.setCardBackgroundColor(Color.parseColor(itemTag.color))
                bd.tvTag.text = itemTag.name
            } else {
                bd.cdTag.visibility = View.GONE
            }

            // Checked per card at bind time; premium users see neither the red-packet icon nor the
            // income text.
            if (AdStateManager.getInstance().isPremium()) {
                bd.ivRedPacket.visibility = View.GONE
                bd.tvGameRedPacket.visibility = View.GONE
            } else {
                bd.ivRedPacket.visibility = View.VISIBLE
                bd.tvGameRedPacket.visibility = View.VISIBLE
                bd.tvGameRedPacket.text = "${item.displayIncome}${StringDecoder.decode("")}"
            }
        }
    }
}
