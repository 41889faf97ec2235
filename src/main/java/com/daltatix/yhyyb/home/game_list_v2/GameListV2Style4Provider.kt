/*
 * Renders one home-list card of view type 5: a title, an optional "more" link and a nested
 * vertical list of games. Each row shows an icon, name, score, description, play count, a rank
 * badge and a red-packet income that premium users don't see. convert attaches the inner adapter,
 * fills it with the bean's product records and resets the exposure listener. onItemExposed re-runs
 * the visibility check when the outer card is exposed. Row clicks, "more" clicks and item
 * exposures go to the GameListCallback from the constructor.
 */
package com.daltatix.yhyyb.home.game_list_v2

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
import com.lanmelor.StringLookup
import com.lanmelor.AdStateManager
import com.lanmelor.loadImage
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.databinding.ItemGameListV2ItemStyle4Binding
import com.daltatix.yhyyb.databinding.ItemGameListV2Style4Binding
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener

class GameListV2Style4Provider(
    private val callback: GameListCallback
) : GameAdapterProvider() {


    /**
     * Adapter for the rows inside the card; each row is bound through the view binding of the row
     * layout.
     */
    class Style4ListAdapter : BaseQuickAdapter<GameV2Bean, BaseViewHolder>(R.layout.item_game_list_v2_item_style_4) {

        override fun convert(holder: BaseViewHolder, item: GameV2Bean) {
            val view = ItemGameListV2ItemStyle4Binding.bind(holder.itemView)
            view.ivGameIcon.loadImage(item.displayIconUrl, placeholder = R.drawable.bg_f4f4f4_c14)
            view.tvGameName.text = item.productName
            view.gameScoreRatingBar.setScore(item.star, item.starScore)
            view.tvGameSubTitle.text = item.simpleDesc
            view.tvGamePlayNum.text = item.formatInPlayNumber() + StringLookup.decode("")

            // The premium check runs for every row bind, so a change of premium state shows up on
            // the next bind.
            if (AdStateManager.getInstance().isPremium()) {
                view.ivRedPacket.visibility = View.GONE
                view.tvGameRedPacket.visibility = View.GONE
            } else {
                view.ivRedPacket.visibility = View.VISIBLE
                view.tvGameRedPacket.visibility = View.VISIBLE
                view.tvGameRedPacket.text = item.displayIncome + StringLookup.decode("")
            }

            // Only layout positions 0 to 4 set a rank image; for example, the row at position 2
            // gets rank_3. Rows at position 5 and later get no call here.
            when (holder.layoutPosition) {
                0 -> {
                    view.ivGameRank.setImageResource(R.mipmap.img_game_list_v2_rank_1)
                }

                1 -> {
                    view.ivGameRank.setImageResource(R.mipmap.img_game_list_v2_rank_2)
                }

                2 -> {
                    view.ivGameRank.setImageResource(R.mipmap.img_game_list_v2_rank_3)
                }

                3 -> {
                    view.ivGameRank.setImageResource(R.mipmap.img_game_list_v2_rank_4)
                }

                4 -> {
                    view.ivGameRank.setImageResource(R.mipmap.img_game_list_v2_rank_5)
                }
            }
        }

    }

    /**
     * One lazily created adapter belongs to this provider, so every card of this type bound by it
     * uses the same instance.
     */
    private val gameListAdapter by lazy {
        Style4ListAdapter()
    }

    /**
     * Tracks row exposures keyed by product id strings, and reads its size and items from the
     * shared adapter.
     */
    private var exposureListener = object : ItemExposureOnScrollListener<String>() {
        override fun dataSize(): Int {
            return gameListAdapter.data.size
        }

        override fun onItemExposure(position: Int) {
            super.onItemExposure(position)
            // The bounds check skips positions that are outside the current data, so the callback
            // never gets an index past the list.
            if (position in 0..<gameListAdapter.data.size) {
                callback.onItemExposure(position, gameListAdapter.data[position])
            }
        }

        // Valid positions are marked with their prdId as the keyword; other positions return
        // (false, null) and are not marked.
        override fun shouldMarkExposure(position: Int): Pair<Boolean, String?> {
            return if (position in 0..<gameListAdapter.data.size) {
                Pair(true, gameListAdapter.data[position].prdId)
            } else {
                Pair(false, null)
            }
        }

        override fun onMarkItemExposure(position: Int, markKeyword: String) {
            // Nothing extra is recorded when an item is marked as exposed.
        }
    }

    override fun convert(holder: BaseViewHolder, m: BaseItem) {
        // Returns early unless the item's type is 5 and it is a GameV2CenterItem2.
        val u = if (m.type == itemViewType) m as? GameV2CenterItem2 else null
        if (u == null) return
        val f0 = AdStateManager.getInstance().isPremium()
        val view = ItemGameListV2Style4Binding.bind(holder.itemView)
        view.rvGameList.layoutManager = LinearLayoutManager(context)
        view.rvGameList.adapter = gameListAdapter
        // The listener is set again on each bind. DebouncingUtils ignores a second click on the
        // same view within 800 ms.
        gameListAdapter.setOnItemClickListener { adapter, view, position ->
            if (!DebouncingUtils.isValid(view, 800)) return@setOnItemClickListener
            val item = adapter.data[position] as? GameV2Bean ?: return@setOnItemClickListener
            callback.onItemClick(position, item)
        }
        // Removing the listener before adding it keeps it from being registered twice when a card
        // is rebound. reset runs before the new records are loaded.
        view.rvGameList.removeOnScrollListener(exposureListener)
        exposureListener.reset()
        view.rvGameList.addOnScrollListener(exposureListener)
        // The records are copied into a new ArrayList, so the adapter's list is separate from the
        // bean's list.
        gameListAdapter.setNewInstance(ArrayList<GameV2Bean>().apply {
            addAll(u.gameV2CenterBean.productPage.records)
        })
        // This runs after the new data is set, so dataSize() already counts the new records.
        exposureListener.onUserVisible(view.rvGameList)

        view.tvTitle.text = StringLookup.decode("")
        // "More" is shown only for non-premium users when viewMoreGameSwitch is true.
        view.tvMore.visibility = if (!f0 && u.gameV2CenterBean.viewMoreGameSwitch) View.VISIBLE else View.GONE
        view.tvMore.setOnClickListener {
            callback.onMoreClick(u.gameV2CenterBean.jumpSecondTabType)
        }
    }

    /**
     * Checks row visibility again when the whole card is exposed, because scrolling the outer list
     * does not scroll the inner one.
     */
    override fun onItemExposed(holder: BaseViewHolder, m: BaseItem) {
        super.onItemExposed(holder, m)
        Logger2.log(StringLookup.decode(""), StringLookup.decode(""))
        val view = ItemGameListV2Style4Binding.bind(holder.itemView)
        exposureListener.onUserVisible(view.rvGameList)
    }

    /**
     * This value must match the type checked in convert, or every bind returns early.
     */
    override val itemViewType: Int get() {
        return 5
    }

    override val layoutId: Int get() {
        return R.layout.item_game_list_v2_style_4
    }

}
