/*
 * Renders list rows of type 8: a titled vertical list of GameV2Bean games taken from the item's
 * product page records. Each GameListV2OutsideJumpItem keeps its own list adapter and exposure
 * listener. Both are created on that item's first convert and reused afterwards, so exposure state
 * follows the item. convert routes row, Go-button and More clicks to the OutsideJumpListener.
 * onItemExposed can act only after convert has stored the listener on the item.
 */
package com.daltatix.yhyyb.home.game_list_v2

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.DebouncingUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanmelor.AppLauncher
import com.lanmelor.BaseItem
import com.lanmelor.GameAdapterProvider
import com.lanmelor.GameListV2OutsideJumpItem
import com.lanmelor.GameListCallback
import com.lanmelor.Logger2
import com.lanmelor.StringLookup
import com.lanmelor.loadImage
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.databinding.ItemGameListV2ItemStyleOutsideJumpBinding
import com.daltatix.yhyyb.databinding.ItemGameListV2StyleOutsideJumpBinding
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener
import java.util.ArrayList

class GameListV2OutsideJumpProvider(
    private val listener: OutsideJumpListener
): GameAdapterProvider() {

    override val itemViewType: Int
        get() = 8

    override val layoutId: Int
        get() = R.layout.item_game_list_v2_style_outside_jump

    /**
     * If convert has not yet run for this item, no listener is stored and only a log entry is
     * written.
     */
    override fun onItemExposed(holder: BaseViewHolder, item: BaseItem) {
        super.onItemExposed(holder, item)
        Logger2.log(StringLookup.decode(""), StringLookup.decode("") + holder)

        val gameItem = item as? GameListV2OutsideJumpItem ?: return
        val exposureListener = gameItem.onItemExposureListener

        if (exposureListener != null) {
            val vb = ItemGameListV2StyleOutsideJumpBinding.bind(holder.itemView)
            exposureListener.onUserVisible(vb.rvGameList)
        } else {
            Logger2.log(StringLookup.decode(""), StringLookup.decode(""))
        }

    }

    override fun convert(holder: BaseViewHolder, item: BaseItem) {
        if (item.type != itemViewType) return
        val gameItem = item as? GameListV2OutsideJumpItem ?: return
        val vb = ItemGameListV2StyleOutsideJumpBinding.bind(holder.itemView)
        vb.rvGameList.layoutManager = LinearLayoutManager(context)
        // The adapter is stored on the item. It is attached to rvGameList only at the moment it is
        // created; later binds of the same item reuse the stored instance.
        val adapter = (gameItem.gameListAdapter ?: run {
            val newAdapter = OutsideJumpItemListAdapter()
            gameItem.gameListAdapter = newAdapter
            vb.rvGameList.adapter = newAdapter
            newAdapter
        })

        // Handlers are replaced on each bind. Taps on the same view within 800 ms are ignored, and
        // an entry that is not a GameV2Bean is skipped.
        adapter.setOnItemClickListener { adapter, view, position ->
            if(!DebouncingUtils.isValid(view, 800)) {
                return@setOnItemClickListener
            }
            val gameItemBean = adapter.data[position] as? GameV2Bean ?: return@setOnItemClickListener
            listener.onItemClick(position, gameItemBean)
        }
        // Taps on tvGo go to the child listener, which calls onGoClicked. Taps elsewhere on the
        // row go to onItemClick.
        adapter.addChildClickViewIds(R.id.tvGo)
        adapter.setOnItemChildClickListener { adapter, view, position ->
            if (!DebouncingUtils.isValid(view, 800)) {
                return@setOnItemChildClickListener
            }
            val gameItemBean = adapter.data[position] as? GameV2Bean ?: return@setOnItemChildClickListener
            if (view.id == R.id.tvGo) {
                listener.onGoClicked(position, gameItemBean)
            }

        }

        // The listener is built once per item against this adapter and saved on the item, so
        // onItemExposed can find it later.
        val onItemExposureListener = gameItem.onItemExposureListener ?: createOnItemExposureListener(adapter).apply {
            gameItem.onItemExposureListener = this
        }
        // 曝光
        vb.rvGameList.removeOnScrollListener(onItemExposureListener)
        // The listener is removed above and re-added below, so it is registered only once across
        // rebinds. reset runs in between, before the data is loaded.
        onItemExposureListener.reset()
        vb.rvGameList.addOnScrollListener(onItemExposureListener)

        // The adapter is emptied, then given a new ArrayList copied from productPage.records.
        adapter.setNewInstance(ArrayList())
        adapter.setNewInstance(ArrayList<GameV2Bean>().apply {
            addAll(gameItem.gameV2CenterBean.productPage.records)
        })
        // This call comes after the data is set because the listener's lookups read the adapter's
        // data.
        onItemExposureListener.onUserVisible(vb.rvGameList)

        vb.tvTitle.text = StringLookup.decode("")
        vb.tvMore.setOnClickListener {
            listener.onMoreClick(10)
        }
    }

    /**
     * The returned object captures the given adapter, so its range checks and prdId keys always
     * use that adapter's current data.
     */
    private fun createOnItemExposureListener(gameListAdapter: OutsideJumpItemListAdapter): ItemExposureOnScrollListener<String> {
        return object : ItemExposureOnScrollListener<String>() {
            override fun onItemExposure(position: Int) {
                super.onItemExposure(position)
                if (position < 0 || position >= gameListAdapter.data.size) {
                    return
                }
                listener.onItemExposure(position, gameListAdapter.data[position])
            }

            override fun onMarkItemExposure(position: Int, markKeyword: String) {}

            override fun dataSize(): Int {
                return gameListAdapter.data.size
            }

            override fun shouldMarkExposure(position: Int): Pair<Boolean, String?> {
                if (position < 0 || position >= gameListAdapter.data.size) {
                    return Pair(false, null)
                }
                val markKeyword = gameListAdapter.data[position].prdId
                return Pair(true, markKeyword)
            }
        }
    }

    class OutsideJumpItemListAdapter : BaseQuickAdapter<GameV2Bean, BaseViewHolder>(
        R.layout.item_game_list_v2_item_style_outside_jump
    ) {
        override fun convert(holder: BaseViewHolder, item: GameV2Bean) {
            val vb = ItemGameListV2ItemStyleOutsideJumpBinding.bind(holder.itemView)
            vb.ivGameIcon.loadImage(item.displayIconUrl, errorRes = R.drawable.bg_f4f4f4_c14)
            vb.tvGameName.text = item.productName
            vb.gameScoreRatingBar.setScore(item.star, item.starScore)
            vb.tvGameSubTitle.text = item.simpleDesc
            vb.tvGamePlayNum.text = item.formatInPlayNumber() + StringLookup.decode("")
            vb.tvGameRedPacket.text = item.displayIncome + StringLookup.decode("")

            // Both branches set all three views. An activated game shows its unclaimed amount in
            // place of the reward card and income text. Otherwise the tips text is cleared and
            // hidden, and the card and income are shown.
            if (item.isActivate) {
                vb.tvRewardTips.text = item.unclaimedMoney.toString() + StringLookup.decode("")
                vb.tvRewardTips.visibility = View.VISIBLE
                vb.ivRewardCard.visibility = View.GONE
                vb.tvGameRedPacket.visibility = View.GONE
            } else {
                vb.tvRewardTips.text = ""
                vb.tvRewardTips.visibility = View.GONE
                vb.ivRewardCard.visibility = View.VISIBLE
                vb.tvGameRedPacket.visibility = View.VISIBLE
            }

            val installed = AppLauncher.isAppInstalled(item.packageName)
            // One label is used when the game is activated or installed, another when neither
            // holds. For example, an inactive but installed game gets the first label.
            if (item.isActivate || installed) {
                vb.tvGo.text = StringLookup.decode("")
            } else {
                vb.tvGo.text = StringLookup.decode("")
            }
        }
    }

    /**
     * onItemClick, onMoreClick and onItemExposure come from GameListCallback. This interface adds
     * only the Go-button callback.
     */
    interface OutsideJumpListener : GameListCallback {
        fun onGoClicked(index: Int, item: GameV2Bean)     //tvGo 点击事件
    }
}
