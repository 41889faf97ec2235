/*
 * Binds the banner row (view type 1) of the game list: each bind builds a SplashBanner carousel
 * adapter from the row's records and routes clicks, page selections and exposures to one
 * BannerActionListener. convert configures the carousel and stores the new adapter in the banner
 * field. onItemExposed later reads that field to report the page currently shown, and reports
 * nothing before the first successful convert. SplashBanner fills each page by record type: type 5
 * from its game bean, type 6 from its theme. BannerPageChangeListener forwards each selected page
 * back through the provider's listener.
 */
package com.daltatix.yhyyb.home.game_list_v2.list237

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanmelor.BaseItem
import com.lanmelor.GameAdapterProvider
import com.lanmelor.GlideImageLoader
import com.lanmelor.ItemList
import com.lanmelor.HistoryRecord
import com.lanmelor.StringLookup
import com.lanmelor.AdStateManager
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemGameList237V2Banner2Binding
import com.daltatix.yhyyb.databinding.ItemGameList237V2BannerBinding
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.Banner
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.listener.OnPageChangeListener

class GameList237V2BannerProvider(private val listener: BannerActionListener) :
    GameAdapterProvider() {

    /**
     * Set by convert and read by onItemExposed; null until convert has bound an ItemList.
     */
    private var banner: SplashBanner? = null

    override val itemViewType: Int = 1
    override val layoutId: Int = R.layout.item_game_list_237_v2_banner

    override fun onItemExposed(holder: BaseViewHolder, baseItem: BaseItem) {
        super.onItemExposed(holder, baseItem)
        val banner = banner ?: return
        val binding = ItemGameList237V2BannerBinding.bind(holder.itemView)
        // The carousel index is reported only when it falls inside the adapter's real count: with
        // 4 records, index 2 is reported, while -1 or 4 is skipped.
        val index = binding.banner.currentItem
        if (index >= 0 &&
            index < banner.realCount
        ) {
            listener.onBannerPageChanged(index, banner.getData(index))
        }
    }

    override fun convert(
        holder: BaseViewHolder,
        baseItem: BaseItem
    ) {
        // The row is left untouched when the item's type is not 1 or the item is not an ItemList.
        val item = (baseItem.takeIf { it.type == itemViewType } as? ItemList) ?: return
        val binding = ItemGameList237V2BannerBinding.bind(holder.itemView)
        // Unselected dots use this size for both width and height; the selected dot uses the
        // wan_dp_12 width.
        val indicatorNormalWidth = context.resources.getDimensionPixelSize(R.dimen.wan_dp_5)
        val indicatorSelectedWidth =
            context.resources.getDimensionPixelSize(R.dimen.wan_dp_12)
        val adapter = SplashBanner(item.items, listener = listener)
        // The context must be a FragmentActivity or this cast throws; the carousel's lifecycle
        // observer is tied to that activity, and the carousel advances every 3000 ms.
        binding.banner.addBannerLifecycleObserver(context as FragmentActivity)
            .setAdapter(adapter)
            .setOrientation(Banner.HORIZONTAL)
            .setLoopTime(3000)
            .setIndicator(binding.indicator, false)
            .setIndicatorGravity(IndicatorConfig.Direction.CENTER)
            .setIndicatorWidth(indicatorNormalWidth, indicatorSelectedWidth)
            .setIndicatorHeight(indicatorNormalWidth)
            .setIndicatorNormalColor(Color.parseColor(StringLookup.lookupText("")))
            .setIndicatorSelectedColor(Color.WHITE)
            .addOnPageChangeListener(
                BannerPageChangeListener(
                    item,
                    this
                )
            )
        // Kept only after configuration, so onItemExposed sees the adapter now shown in this row.
        banner = adapter
    }

    /**
     * Receives banner events. onBannerClick comes from a tapped page. Each page selection sends
     * onBannerAction and then onBannerPageChanged. An exposure of the row sends
     * onBannerPageChanged alone.
     */
    interface BannerActionListener {
        fun onBannerClick(position: Int, item: HistoryRecord)
        fun onBannerAction(position: Int, item: HistoryRecord)
        fun onBannerPageChanged(position: Int, item: HistoryRecord)
    }

    /**
     * Carousel adapter over the row's records. Each page is bound according to its record's type,
     * and its click reports the page position and record.
     */
    class SplashBanner(
        list: List<HistoryRecord>,
        private val listener: BannerActionListener
    ) : BannerAdapter<HistoryRecord, SplashBanner.ViewHolder>(list) {
        override fun onBindView(
            holder: ViewHolder?,
            item: HistoryRecord?,
            position: Int,
            size: Int
        ) {
            // A null holder or record leaves the page as it was.
            val holder = holder ?: return
            val item = item ?: return
            val game = item?.bean
            val theme = item?.theme
            // Type 5 records that have a game bean show the game's rotating image, name, income,
            // in-play count and star score, with the red packet icon and the first button image.
            if (item.type == 5 && game != null) {
                GlideImageLoader.loadImage(
                    holder.binding.ivBanner,
                    game.displayRotatingUrl,
                    placeholder = R.color.white
                )
                holder.binding.tvGameName.text = game.productName
                // For premium users the reward views are hidden; otherwise they show the income
                // text. The same check repeats in every branch.
                if (AdStateManager.getInstance().isPremium()) {
                    holder.binding.ivRedPacket.visibility = View.GONE
                    holder.binding.tvGameReward.visibility = View.GONE
                } else {
                    holder.binding.ivRedPacket.visibility = View.VISIBLE
                    holder.binding.tvGameReward.visibility = View.VISIBLE
                    holder.binding.tvGameReward.text =
                        game.displayIncome + StringLookup.lookupText("")
                }
                holder.binding.tvGameTitle.text =
                    game.formatInPlayNumber() + StringLookup.lookupText("")
                holder.binding.gameScoreRatingBar.setScore(
                    game.star,
                    game.starScore
                )
                holder.binding.ivRedPacket
                    .setImageResource(R.mipmap.img_game_list_v2_red_packet)
                holder.binding.tvGo.setImageResource(R.mipmap.img_game_banner_btn_1)
                // Debounced, so rapid repeat taps on the page report one click.
                ClickUtils.applySingleDebouncing(
                    holder.binding.root
                ) {
                    listener.onBannerClick(position, item)
                }
            } else if (item.type == 6 && theme != null) {
                // Type 6 records that have a theme show the theme's image, name, income and score,
                // leave the title empty, and use the theme icon with the second button image.
                GlideImageLoader.loadImage(
                    holder.binding.ivBanner,
                    theme.rotatingUrl,
                    placeholder = R.color.white
                )
                holder.binding.tvGameName.text = theme.productName
                if (AdStateManager.getInstance().isPremium()) {
                    holder.binding.ivRedPacket.visibility = View.GONE
                    holder.binding.tvGameReward.visibility = View.GONE
                } else {
                    holder.binding.ivRedPacket.visibility = View.VISIBLE
                    holder.binding.tvGameReward.visibility = View.VISIBLE
                    holder.binding.tvGameReward.text =
                        theme.incomeStr + StringLookup.lookupText("")
                }
                holder.binding.tvGameTitle.text = ""
                holder.binding.gameScoreRatingBar.setScore(
                    theme.star,
                    theme.starScore
                )

                holder.binding.ivRedPacket.setImageResource(R.mipmap.img_outside_jump_game_6)
                holder.binding.tvGo.setImageResource(R.mipmap.img_game_banner_btn_2)
                ClickUtils.applySingleDebouncing(
                    holder.binding.root
                ) {
                    listener.onBannerClick(position, item)
                }
            } else {
                // Any other record, including a type 5 or 6 record without its bean or theme, gets
                // blank text and a zero score, so a reused page keeps no text from its previous
                // record.
                GlideImageLoader.loadImage(
                    holder.binding.ivBanner,
                    "",
                    placeholder = R.color.white
                )
                holder.binding.tvGameName.text = ""
                if (AdStateManager.getInstance().isPremium()) {
                    holder.binding.ivRedPacket.visibility = View.GONE
                    holder.binding.tvGameReward.visibility = View.GONE
                } else {
                    holder.binding.ivRedPacket.visibility = View.VISIBLE
                    holder.binding.tvGameReward.visibility = View.VISIBLE
                    holder.binding.tvGameReward.text =
                        ""
                }
                holder.binding.tvGameTitle.text = ""
                holder.binding.gameScoreRatingBar.setScore(
                    0.0,
                    ""
                )
                ClickUtils.applySingleDebouncing(
                    holder.binding.root
                ) {

                }
            }
        }

        /**
         * Every page inflates the second banner layout.
         */
        override fun onCreateHolder(
            parent: ViewGroup,
            viewType: Int
        ): ViewHolder =
            LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.item_game_list_237_v2_banner_2, parent,
                    false
                ).run {
                    ViewHolder(this)
                }


        /**
         * Binds the layout once, when the holder is created, and reuses that binding on every
         * onBindView.
         */
        class ViewHolder(
            itemView: View
        ) : RecyclerView.ViewHolder(itemView) {
            val binding = ItemGameList237V2Banner2Binding.bind(itemView)
        }
    }

    /**
     * Watches one row's carousel and reaches the listener through the provider.
     */
    class BannerPageChangeListener(
        val list: ItemList,
        val provider: GameList237V2BannerProvider
    ) :
        OnPageChangeListener {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        override fun onPageSelected(position: Int) {
            // Positions outside the record list are ignored. A valid selection fires
            // onBannerAction and then onBannerPageChanged, in that order.
            val item = list.items.getOrNull(position) ?: return
            provider.listener.onBannerAction(position, item)
            provider.listener.onBannerPageChanged(position, item)
        }

        override fun onPageScrollStateChanged(state: Int) {
        }

    }
}
