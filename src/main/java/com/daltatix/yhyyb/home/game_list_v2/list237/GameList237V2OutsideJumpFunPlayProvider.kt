/*
 * Renders a home-list row of view type 11: a horizontal strip of product cards above a vertically
 * scrolling banner of user entries. convert attaches one shared card adapter and one shared
 * exposure scroll listener to the row's inner RecyclerView, replaces the adapter's data with the
 * row's product list, then runs a visibility check. Card clicks and card exposures go to the
 * OutsideJumpActionListener given to the constructor. Because the adapter and listener are shared
 * by every row this provider binds, each bind detaches and resets the listener before re-attaching
 * it. onItemExposed repeats the visibility check when the outer row is reported as exposed.
 */
package com.daltatix.yhyyb.home.game_list_v2.list237

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.DebouncingUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanmelor.BaseItem
import com.lanmelor.GameAdapterProvider
import com.lanmelor.Logger2
import com.lanmelor.ProductInfo
import com.lanmelor.StringDecoder
import com.lanmelor.TypedContent
import com.lanmelor.UserRandomItem
import com.lanmelor.loadImageEmpty
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemGameList237V2ItemStyleOutsideJumpGameBinding
import com.daltatix.yhyyb.databinding.ItemGameList237V2StyleOutsideJumpGameBinding
import com.daltatix.yhyyb.databinding.ItemGameListV2BannerStyleOutsideJumpGameBinding
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener
import com.youth.banner.adapter.BannerAdapter

class GameList237V2OutsideJumpFunPlayProvider(private val listener: OutsideJumpActionListener) :
    GameAdapterProvider() {

    /**
     * Created once and reused by every bound row, so each bind replaces its contents rather than
     * making a new adapter.
     */
    private val gameListAdapter by lazy { OutsideJumpGameListAdapter() }

    /**
     * Reads gameListAdapter.data at call time, so it always works on the list from the most recent
     * bind.
     */
    private val exposureListener = object : ItemExposureOnScrollListener<String>() {
        override fun dataSize(): Int {
            return gameListAdapter.data.size
        }

        // In-range positions are marked under the product's prdId; any other position, such as one
        // left over after a shorter list was installed, is not marked.
        override fun shouldMarkExposure(position: Int): Pair<Boolean, String?> {
            if (position >= 0 && position < gameListAdapter.data.size) {
                val item = gameListAdapter.data[position]
                return Pair(true, item.prdId)
            }
            return Pair(false, null)
        }

        override fun onMarkItemExposure(position: Int, markKeyword: String) {

        }

        // Only in-range positions are forwarded, so the listener never receives an index outside
        // the current card list.
        override fun onItemExposure(position: Int) {
            super.onItemExposure(position)
            if (position >= 0 && position < gameListAdapter.data.size) {
                listener.onItemExposure2(position, gameListAdapter.data[position])
            }
        }
    }

    /**
     * convert binds an item only when its type equals this value.
     */
    override val itemViewType: Int get() = 11

    override val layoutId: Int get() {
        return R.layout.item_game_list_237_v2_style_outside_jump_game
    }

    override fun convert(holder: BaseViewHolder, item: BaseItem) {
        // Only entries of this provider's own type are bound
        val data = (if (item.type == itemViewType) item as? TypedContent else null) ?: return
        val bd = ItemGameList237V2StyleOutsideJumpGameBinding.bind(holder.itemView)
        // Cards scroll sideways; a fresh layout manager is set on every bind.
        bd.rvGameList.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        bd.rvGameList.adapter = gameListAdapter
        // Set again on every bind. Taps on the same view within 800 ms of the last accepted tap
        // are dropped, and entries that are not ProductInfo are ignored.
        gameListAdapter.setOnItemClickListener { adapter, view, position ->
            if (!DebouncingUtils.isValid(view, 800)) {
                return@setOnItemClickListener
            }
            val item = adapter.data[position] as? ProductInfo ?: return@setOnItemClickListener
            listener.onItemClick(position, item)
        }
        // Removing before adding keeps exactly one copy of the listener on the view when the same
        // row is bound again; the reset runs before the new list is installed.
        bd.rvGameList.removeOnScrollListener(exposureListener)
        exposureListener.reset()
        bd.rvGameList.addOnScrollListener(exposureListener)
        // Copies into a new ArrayList, so the adapter holds its own list rather than
        // data.content.list itself.
        gameListAdapter.setNewInstance(ArrayList<ProductInfo>().apply {
            addAll(data.content.list)
        })
        // Runs after setNewInstance, so dataSize and shouldMarkExposure see the new cards.
        exposureListener.onUserVisible(bd.rvGameList)

        // A new banner adapter is built on every bind from this row's userRandomInfo.
        val adapter = OutsideJumpGameBannerAdapter(data.content.userRandomInfo)
        // The provider's context must be a FragmentActivity, or this cast throws; the banner
        // scrolls vertically and advances every 3000 ms.
        bd.banner.addBannerLifecycleObserver(context as FragmentActivity)
            .setAdapter(adapter)
            .setOrientation(RecyclerView.VERTICAL)
            .setLoopTime(3000L)
    }

    /**
     * The binding is rebuilt from itemView, which lets the shared listener check the visible cards
     * of this row's RecyclerView.
     */
    override fun onItemExposed(holder: BaseViewHolder, item: BaseItem) {
        super.onItemExposed(holder, item)
        Logger2.log(StringDecoder.decode(""), StringDecoder.decode(""))
        val bd = ItemGameList237V2StyleOutsideJumpGameBinding.bind(holder.itemView)
        exposureListener.onUserVisible(bd.rvGameList)
    }

    interface OutsideJumpActionListener {

        fun onItemExposure2(position: Int, productInfo: ProductInfo)

        fun onItemClick(position: Int, productInfo: ProductInfo)

    }

    /**
     * Shows one product card with its poster (the same drawable is used while loading and on
     * error), its name and its income text.
     */
    class OutsideJumpGameListAdapter : BaseQuickAdapter<ProductInfo, BaseViewHolder>(
        R.layout.item_game_list_237_v2_item_style_outside_jump_game
    ) {
        override fun convert(holder: BaseViewHolder, item: ProductInfo) {
            val bd = ItemGameList237V2ItemStyleOutsideJumpGameBinding.bind(holder.itemView)
            bd.iv.loadImageEmpty(
                item.posterUrl,
                loadingRes = R.drawable.bg_f4f4f4_c6,
                errRes = R.drawable.bg_f4f4f4_c6
            )
            bd.tvGameName.text = item.productName
            bd.tvMoney.text = "${item.incomeStr}${StringDecoder.decode("")}"
        }
    }

    class OutsideJumpGameBannerAdapter(data: List<UserRandomItem>) :
        BannerAdapter<UserRandomItem, OutsideJumpGameBannerAdapter.ViewHolder>(data) {
        override fun onCreateHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.item_game_list_v2_banner_style_outside_jump_game,
                    parent,
                    false
                )
            return ViewHolder(itemView)
        }

        override fun onBindView(
            holder: ViewHolder?,
            data: UserRandomItem?,
            position: Int,
            size: Int
        ) {
            // A null holder or null data leaves the banner page unbound.
            if (holder == null) {
                return
            }
            if (data == null) {
                return
            }
            holder.binding.ivIcon.loadImageEmpty(
                data.headPortrait,
                errRes = R.drawable.bg_f4f4f4_circle
            )
            // Builds one line from two spans, the nickname with its suffix and then the amount,
            // each span with its own foreground colour.
            SpanUtils.with(holder.binding.tvName)
                .append("${data.nickName}${StringDecoder.decode("")}")
                .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
                .append("${data.amount}")
                .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
                .create()
        }

        /**
         * The binding is created once per holder and reused on every onBindView.
         */
        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val binding: ItemGameListV2BannerStyleOutsideJumpGameBinding =
                ItemGameListV2BannerStyleOutsideJumpGameBinding.bind(itemView)

        }
    }
}
