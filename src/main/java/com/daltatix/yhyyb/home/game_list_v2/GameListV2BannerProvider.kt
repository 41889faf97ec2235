/*
 * Supplies the banner row at the top of the game list: a carousel of HistoryRecord pages with an
 * indicator and page callbacks. For each banner row, convert builds a fresh SplashBanner over the
 * row's items, configures the banner view and keeps the adapter in a field. onItemExposed later
 * reads that stored adapter to report the page that is showing when the row becomes visible.
 * SplashBanner fills each page from either a game bean (type 5) or an outside-jump theme (type 6),
 * and sends clicks to the same BannerCallback the provider was given.
 */
package com.daltatix.yhyyb.home.game_list_v2

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanmelor.AdStateManager
import com.lanmelor.BaseItem
import com.lanmelor.GameAdapterProvider
import com.lanmelor.HistoryRecord
import com.lanmelor.ImageLoader
import com.lanmelor.ItemList
import com.lanmelor.StringDecoder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemGameListV2Banner2Binding
import com.daltatix.yhyyb.databinding.ItemGameListV2BannerBinding
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.listener.OnPageChangeListener

/**
 * List provider for item type 1; it holds one BannerCallback that receives page selections (from
 * swipes and from exposure) and, through SplashBanner, page clicks.
 */
class GameListV2BannerProvider(private val callback: BannerCallback) :
    GameAdapterProvider() {

    /**
     * Banner adapter over HistoryRecord pages; every page uses the item_game_list_v2_banner_2
     * layout, and clicks go to the callback passed in.
     */
    class SplashBanner(
        data: List<HistoryRecord>,
        private val callback: BannerCallback
    ) : BannerAdapter<HistoryRecord, SplashBanner.ViewHolder>(data) {

        override fun onCreateHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_game_list_v2_banner_2, parent, false)
            return ViewHolder(itemView)
        }

        /**
         * Binds one page, choosing the content by data.type: 5 with a non-null bean, 6 with a
         * non-null theme, otherwise blank content.
         */
        override fun onBindView(holder: ViewHolder?, data: HistoryRecord?, position: Int, size: Int) {
            // Either argument may be null, and a null one leaves the holder as it was.
            holder ?: return
            data ?: return
            val gameBean = data.bean
            val outsideJumpInfo = data.theme

            // Type 5 needs bean; a type-5 record with a null bean falls through to the blank
            // branch.
            if (data.type == 5 && gameBean != null) {
                ImageLoader.loadImage(
                    holder.binding.ivBanner, gameBean.displayRotatingUrl, options = R.color.white
                )
                holder.binding.tvGameName.text = gameBean.productName
                // In the type 5 and type 6 branches, premium mode hides the red packet icon and
                // the reward text; otherwise both are shown and the reward text is set.
                if (AdStateManager.getInstance().isPremium()) {
                    holder.binding.ivRedPacket.visibility = View.GONE
                    holder.binding.tvGameReward.visibility = View.GONE
                } else {
                    holder.binding.ivRedPacket.visibility = View.VISIBLE
                    holder.binding.tvGameReward.visibility = View.VISIBLE
                    holder.binding.tvGameReward.text =
                        "${gameBean.displayIncome}${StringDecoder.a("")}"
                }
                // Only type 5 shows a play-count title; type 6 and the blank branch clear it.
                holder.binding.tvGameTitle.text =
                    "${gameBean.formatInPlayNumber()}${StringDecoder.a("")}"
                holder.binding.gameScoreRatingBar.setScore(gameBean.star, gameBean.starScore)

                // The icon and button images differ by type, so type 5 and type 6 pages look
                // different in the same carousel.
                holder.binding.ivRedPacket.setImageResource(R.mipmap.img_game_list_v2_red_packet)
                holder.binding.tvGo.setImageResource(R.mipmap.img_game_banner_btn_1)

                // The click reports the page position and its record to the callback, guarded by a
                // single-click debounce.
                ClickUtils.applySingleDebouncing(holder.binding.root) {
                    callback.onBannerClick(position, data)
                }
            } else if (data.type == 6 && outsideJumpInfo != null) {
                // Type 6 takes its image, name, income text and score from the theme instead of
                // the bean.
                ImageLoader.loadImage(
                    holder.binding.ivBanner,
                    outsideJumpInfo.rotatingUrl,
                    options = R.color.white
                )
                holder.binding.tvGameName.text = outsideJumpInfo.productName
                if (AdStateManager.getInstance().isPremium()) {
                    holder.binding.ivRedPacket.visibility = View.GONE
                    holder.binding.tvGameReward.visibility = View.GONE
                } else {
                    holder.binding.ivRedPacket.visibility = View.VISIBLE
                    holder.binding.tvGameReward.visibility = View.VISIBLE
                    holder.binding.tvGameReward.text =
                        "${outsideJumpInfo.incomeStr}${StringDecoder.a("")}"
                }
                holder.binding.tvGameTitle.text = ""
                holder.binding.gameScoreRatingBar.setScore(outsideJumpInfo.star, outsideJumpInfo.starScore)

                holder.binding.ivRedPacket.setImageResource(R.mipmap.img_outside_jump_game_6)
                holder.binding.tvGo.setImageResource(R.mipmap.img_game_banner_btn_2)
                ClickUtils.applySingleDebouncing(holder.binding.root) {
                    callback.onBannerClick(position, data)
                }
            } else {
                // Fallback branch: it writes empty values into each field it sets, so a reused
                // holder keeps no text, score or image URL from an earlier record.
                ImageLoader.loadImage(
                    holder.binding.ivBanner,
                    "",
                    options = R.color.white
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
                holder.binding.gameScoreRatingBar.setScore(0.0, "")
                // The empty action replaces the click action an earlier binding attached to this
                // reused root view.
                ClickUtils.applySingleDebouncing(holder.binding.root) {
                }
            }
        }

        /**
         * Binds the banner-page view once per holder so onBindView can reach its views through
         * binding.
         */
        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val binding = ItemGameListV2Banner2Binding.bind(itemView)
        }
    }

    /**
     * Receives events for the banner row; positions are indexes into the row's item list.
     */
    interface BannerCallback {
        // 页面切换回调
        fun onBannerPageSelected(index: Int, data: HistoryRecord)

        // banner点击回调
        fun onBannerClick(position: Int, data: HistoryRecord)

        fun onBannerExposure(position: Int, data: HistoryRecord)
    }

    /**
     * The adapter made by the most recent convert call, read by onItemExposed; it stays null until
     * the first bind.
     */
    private var banner: SplashBanner? = null

    /**
     * When the row becomes visible, reports the page now showing as a page selection, so the page
     * already on screen is counted even without a swipe.
     */
    override fun onItemExposed(holder: BaseViewHolder, item: BaseItem) {
        super.onItemExposed(holder, item)
        banner ?: return
        val binding = ItemGameListV2BannerBinding.bind(holder.itemView)
        val bannerAdapter = banner ?: return
        // currentItem is compared with realCount; a value outside 0 until realCount means the
        // banner has no valid page yet, so nothing is reported.
        val currentItem = binding.banner.currentItem
        // banner没有初始化
        if (currentItem < 0 || currentItem >= bannerAdapter.realCount) {
            return
        }
        val data = bannerAdapter.getData(currentItem)
        callback.onBannerPageSelected(currentItem, data)
    }

    override val itemViewType: Int get() = 1
    override val layoutId: Int get() = R.layout.item_game_list_v2_banner

    /**
     * Builds and configures the carousel for a banner row; items that are not ItemList or do not
     * have type 1 are skipped.
     */
    override fun convert(holder: BaseViewHolder, item: BaseItem) {
        val bannerItem = if (item.type != itemViewType || item !is ItemList) null else item
        bannerItem ?: return
        val binding = ItemGameListV2BannerBinding.bind(holder.itemView)

        // The dimension resources wan_dp_5 and wan_dp_12 size the indicator: the first is its
        // height and one width value, the second the other width value.
        val indicatorMin = context.resources.getDimensionPixelSize(R.dimen.wan_dp_5)
        val indicatorMax = context.resources.getDimensionPixelSize(R.dimen.wan_dp_12)
        // A new adapter is made on every bind from the row's current items.
        val splashBanner = SplashBanner(bannerItem.items, callback)
        // context must be a FragmentActivity for the lifecycle observer, or the cast throws. The
        // loop time is 3000 ms between automatic page turns.
        binding.banner.addBannerLifecycleObserver(context as FragmentActivity)
            .setAdapter(splashBanner)
            .setOrientation(0)
            .setLoopTime(3000L)
            .setIndicator(binding.indicator, false)
            .setIndicatorGravity(1)
            .setIndicatorWidth(indicatorMin, indicatorMax)
            .setIndicatorHeight(indicatorMin)
            .setIndicatorNormalColor(Color.parseColor(StringDecoder.a("")))
            .setIndicatorSelectedColor(Color.WHITE)
            .addOnPageChangeListener(object : OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Forwards swipe and auto-play page changes to the callback with the record at
                // that index.
                override fun onPageSelected(position: Int) {
                    // Positions outside the item list are ignored, so an empty list never reaches
                    // the callback.
                    if (position < 0 || position >= bannerItem.items.size) {
                        return
                    }
                    callback.onBannerPageSelected(position, bannerItem.items[position])
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
        // Stored last, after the banner view has been set up, for onItemExposed to use.
        banner = splashBanner
    }
}
