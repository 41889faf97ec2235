/*
 * Renders the view type 2 row: a titled horizontal list of games from a GameV2CenterItem. For
 * non-premium users it also shows a vertically looping banner of user entries and a "more" link.
 * Like the recently played row, it reuses one nested adapter and one exposure listener across
 * binds. Each bind re-registers and resets the listener, loads productPage.records and checks
 * visible games. Premium state from AdStateManager is read both for the row and in each game cell,
 * where it hides the red-packet income. Taps and exposures reach GameListCallback with position
 * and bean.
 */
package com.daltatix.yhyyb.home.game_list_v2

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.DebouncingUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanmelor.AdStateManager
import com.lanmelor.BaseItem
import com.lanmelor.GameAdapterProvider
import com.lanmelor.GameListCallback
import com.lanmelor.GameV2CenterItem
import com.lanmelor.Logger
import com.lanmelor.StringDecoder
import com.lanmelor.loadImage
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.bean.GameV2UserRandomInfo
import com.daltatix.yhyyb.databinding.ItemGameListV2BannerStyle1Binding
import com.daltatix.yhyyb.databinding.ItemGameListV2ItemStyle1Binding
import com.daltatix.yhyyb.databinding.ItemGameListV2Style1Binding
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter

class GameListV2Style1Provider(
    private val listener: GameListCallback
) : GameAdapterProvider() {

    /**
     * 游戏列表适配器
     */
    private val gameListAdapter by lazy {
        // A single shared instance, so each bind replaces the data of the one adapter.
        Style1ListAdapter()
    }

    /**
     * 游戏列表适配器
     */
    class Style1ListAdapter : BaseQuickAdapter<GameV2Bean, BaseViewHolder>(
        R.layout.item_game_list_v2_item_style_1
    ) {
        override fun convert(holder: BaseViewHolder, item: GameV2Bean) {
            val binding = ItemGameListV2ItemStyle1Binding.bind(holder.itemView)
            binding.ivGameIcon.loadImage(
                item.displayIconUrl,
                placeHolder = R.drawable.bg_f4f4f4_c14
            )
            binding.tvGameName.text = item.productName

            // Checked per cell at bind time, so a change in premium state shows only after cells
            // rebind.
            if (AdStateManager.getInstance().isPremium()) {
                binding.ivRedPacket.isVisible = false
                binding.tvGameRedPacket.isVisible = false
            } else {
                binding.ivRedPacket.isVisible = true
                binding.tvGameRedPacket.isVisible = true
                // Income text is displayIncome with a looked-up suffix appended.
                binding.tvGameRedPacket.text =
                    item.displayIncome.plus(StringDecoder.lookupText(""))
            }
        }
    }

    /**
     * 查看更多点击
     */
    private fun onViewMoreClick(item: GameV2CenterItem, v: View) {
        // Forwards only the center item's jumpSecondTabType to the callback.
        listener.onMoreClick(item.bean.jumpSecondTabType)
    }

    private val exposureListener =
        object : ItemExposureOnScrollListener<String>() {
            override fun shouldMarkExposure(position: Int): Pair<Boolean, String?> {
                // Out-of-range positions give no key. Valid positions use prdId as the mark key.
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
                // Reports a game only while its position is still inside the current data.
                if (position in 0..<gameListAdapter.data.size) {
                    listener.onItemExposure(position, gameListAdapter.data[position])
                }

            }
        }

    override val itemViewType: Int get() {
        return 2
    }

    override val layoutId: Int get() {
        return R.layout.item_game_list_v2_style_1
    }

    override fun convert(holder: BaseViewHolder, item: BaseItem) {
        // Returns without binding unless the item has type 2 and is a GameV2CenterItem.
        val centerItem = item.takeIf { it.type == itemViewType } as? GameV2CenterItem ?: return
        // Read once per bind and used for both the banner and the "more" link.
        val adsPremium = AdStateManager.getInstance().isPremium()
        val binding = ItemGameListV2Style1Binding.bind(holder.itemView)
        binding.rvGameList.layoutManager = LinearLayoutManager(
            context,
            RecyclerView.HORIZONTAL,
            false
        )
        binding.rvGameList.adapter = gameListAdapter
        // DebouncingUtils.isValid ignores repeat taps on the same view within 800 ms.
        gameListAdapter.setOnItemClickListener { adapter, v, position ->
            if (!DebouncingUtils.isValid(v, 800L)) return@setOnItemClickListener
            (adapter.data[position] as? GameV2Bean)?.let { bean ->
                listener.onItemClick(position, bean)
            }
        }

        // Removing before adding keeps one registration of the shared listener across rebinds, and
        // reset runs before the new records load.
        binding.rvGameList.removeOnScrollListener(exposureListener)
        exposureListener.reset()
        binding.rvGameList.addOnScrollListener(exposureListener)

        // Copies the records into a new mutable list, so changes made by the adapter leave the
        // bean's list untouched.
        val data = centerItem.bean.productPage.records.toMutableList()
        gameListAdapter.setNewInstance(data)
        // Checks the games already on screen as soon as the data is set.
        exposureListener.onUserVisible(binding.rvGameList)

        // 处理Banner
        if (adsPremium) {
            binding.banner.isVisible = false
        } else {
            binding.banner.isVisible = true
            // A new banner adapter is built from userRandomInfo on every non-premium bind.
            val adapter = Style1BannerAdapter(centerItem.bean.userRandomInfo)
            // The cast requires context to be a FragmentActivity, or it throws ClassCastException.
            // It registers the banner with that activity's lifecycle.
            binding.banner.addBannerLifecycleObserver(context as FragmentActivity)
                .setAdapter(adapter)
                .setOrientation(Banner.VERTICAL)
                .setLoopTime(3000L) // 3秒
        }

        // 处理标题
        binding.tvTitle.text = StringDecoder.lookupText("")
        // Shown only when the user is not premium and viewMoreGameSwitch is true; for example, a
        // premium user with the switch on sees no link.
        binding.tvMore.isVisible = !adsPremium && centerItem.bean.viewMoreGameSwitch
        // The click listener is replaced each bind, so it always captures the current centerItem.
        binding.tvMore.setOnClickListener { v -> onViewMoreClick(centerItem, v) }
    }


    /**
     * When the outer list exposes this row, the nested game list's visible positions are checked
     * again.
     */
    override fun onItemExposed(holder: BaseViewHolder, item: BaseItem) {
        super.onItemExposed(holder, item)
        Logger.log(StringDecoder.lookupText(""), StringDecoder.lookupText(""))
        val binding = ItemGameListV2Style1Binding.bind(holder.itemView)
        exposureListener.onUserVisible(binding.rvGameList)
    }

    /**
     * Binds user entries to banner pages, each showing an avatar and one styled line of text.
     */
    class Style1BannerAdapter(data: List<GameV2UserRandomInfo>) :
        BannerAdapter<GameV2UserRandomInfo, Style1BannerAdapter.ViewHolder>(data) {

        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * The binding is created once per holder and reused each time the page rebinds.
             */
            val binding = ItemGameListV2BannerStyle1Binding.bind(itemView)
        }

        override fun onBindView(
            holder: ViewHolder?,
            data: GameV2UserRandomInfo?,
            position: Int,
            size: Int
        ) {
            // A null holder or entry leaves the page as it was.
            if (holder == null) return
            if (data == null) return
            with(holder.binding) {
                this.ivIcon.loadImage(
                    data.headPortrait,
                    placeHolder = R.drawable.bg_f4f4f4_circle
                )
                // Builds two colored spans: the nickname with a suffix, then the amount.
                SpanUtils.with(this.tvName)
                    .append(data.nickName + StringDecoder.lookupText(""))
                    .setForegroundColor(Color.parseColor(StringDecoder.lookupText("")))
                    .append(data.amount.toString())
                    .setForegroundColor(Color.parseColor(StringDecoder.lookupText("")))
                    .create()
            }
        }

        override fun onCreateHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view =
                inflater.inflate(R.layout.item_game_list_v2_banner_style_1, parent, false)
            return ViewHolder(view)
        }
    }
}
