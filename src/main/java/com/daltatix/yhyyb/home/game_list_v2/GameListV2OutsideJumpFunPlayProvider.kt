/*
 * Renders list rows of type 11: a horizontal strip of ProductInfo games above a vertically
 * scrolling banner of UserRandomItem entries. One lazily created list adapter and one exposure
 * scroll listener serve every row this provider binds. Each convert call swaps the adapter's data
 * and rebuilds the banner. Clicks and exposures of the inner games go to the FunPlayListener. The
 * exposure callbacks read gameListAdapter.data, so they report against whatever list the latest
 * convert call set.
 */
package com.daltatix.yhyyb.home.game_list_v2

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
import com.lanmelor.StringLookup
import com.lanmelor.TypedContent
import com.lanmelor.UserRandomItem
import com.lanmelor.loadImage
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemGameListV2BannerStyleOutsideJumpGameBinding
import com.daltatix.yhyyb.databinding.ItemGameListV2ItemStyleOutsideJumpGameBinding
import com.daltatix.yhyyb.databinding.ItemGameListV2StyleOutsideJumpGameBinding
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import java.util.ArrayList

class GameListV2OutsideJumpFunPlayProvider(private val listener: FunPlayListener) :
    GameAdapterProvider() {

    override val itemViewType: Int
        get() = 11

    override val layoutId: Int
        get() = R.layout.item_game_list_v2_style_outside_jump_game

    /**
     * Created on first use and then reused for every row of this type. Each convert call replaces
     * its data.
     */
    private val gameListAdapter: OutsideJumpGameListAdapter by lazy {
        OutsideJumpGameListAdapter()
    }

    /**
     * When the row itself is exposed, the shared listener is asked to check the inner strip again.
     */
    override fun onItemExposed(holder: BaseViewHolder, item: BaseItem) {
        super.onItemExposed(holder, item)
        Logger2.log(StringLookup.decode(""), StringLookup.decode(""))

        val vb = ItemGameListV2StyleOutsideJumpGameBinding.bind(holder.itemView)
        exposureListener.onUserVisible(vb.rvGameList)
    }

    override fun convert(holder: BaseViewHolder, item: BaseItem) {
        if (item.type != itemViewType) return
        val bean = item as? TypedContent ?: return
        val vb = ItemGameListV2StyleOutsideJumpGameBinding.bind(holder.itemView)
        vb.rvGameList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        vb.rvGameList.adapter = gameListAdapter
        // This handler replaces the previous one on each bind. A second tap on the same view
        // within 800 ms is dropped, and an entry that is not a ProductInfo is ignored.
        gameListAdapter.setOnItemClickListener { adapter, view, position ->
            if (!DebouncingUtils.isValid(view, 800)) {
                return@setOnItemClickListener
            }
            val gameItem = adapter.data[position] as? ProductInfo ?: return@setOnItemClickListener
            listener.onItemClicked(position, gameItem)
        }

        // 曝光
        vb.rvGameList.removeOnScrollListener(exposureListener)
        // The listener is removed above and re-added below, so it stays registered only once on
        // this RecyclerView however often the row is rebound. reset runs in between, before the
        // new list is set.
        exposureListener.reset()
        vb.rvGameList.addOnScrollListener(exposureListener)
        // The adapter gets its own ArrayList copy of bean.content.list, so changes to the
        // adapter's data leave the bean's list alone.
        gameListAdapter.setNewInstance(ArrayList<ProductInfo>().apply {
            addAll(bean.content.list)
        })
        // This call comes after setNewInstance because dataSize and the exposure callbacks read
        // gameListAdapter.data.
        exposureListener.onUserVisible(vb.rvGameList)
        // banner
        val bannerAdapter = OutsideJumpGameBannerAdapter(bean.content.userRandomInfo)
        // The context must be a FragmentActivity, or the cast throws ClassCastException. The
        // banner scrolls vertically and advances every 3000 ms.
        vb.banner.addBannerLifecycleObserver(context as FragmentActivity)
            .setAdapter(bannerAdapter)
            .setOrientation(Banner.VERTICAL)
            .setLoopTime(3000)
    }

    /**
     * Each callback checks the position against the current data first. With three games, position
     * 3 or -1 is skipped instead of throwing.
     */
    private val exposureListener = object : ItemExposureOnScrollListener<String>() {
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

        // An in-range position is marked using the product's prdId as its key; any other position
        // gives (false, null).
        override fun shouldMarkExposure(position: Int): Pair<Boolean, String?> {
            if (position < 0 || position >= gameListAdapter.data.size) {
                return Pair(false, null)
            }
            return Pair(true, gameListAdapter.data[position].prdId)
        }
    }

    class OutsideJumpGameListAdapter : BaseQuickAdapter<ProductInfo, BaseViewHolder>(
        R.layout.item_game_list_v2_item_style_outside_jump_game
    ) {

        /**
         * The poster uses the same drawable as placeholder and error image. The income text gets a
         * fixed suffix.
         */
        override fun convert(holder: BaseViewHolder, item: ProductInfo) {
            val vb = ItemGameListV2ItemStyleOutsideJumpGameBinding.bind(holder.itemView)
            vb.iv.loadImage(
                item.posterUrl, placeholderRes = R.drawable.bg_f4f4f4_c6, errorRes = R.drawable.bg_f4f4f4_c6
            )
            vb.tvGameName.text = item.productName
            vb.gameScoreRatingBar.setScore(item.star, item.starScore)
            vb.tvMoney.text = item.incomeStr.toString() + StringLookup.decode("")
        }

    }

    class OutsideJumpGameBannerAdapter(
        bannerList: List<UserRandomItem>
    ) : BannerAdapter<UserRandomItem, OutsideJumpGameBannerAdapter.ViewHolder>(bannerList) {


        override fun onBindView(
            holder: ViewHolder?,
            winnerInfo: UserRandomItem?,
            position: Int,
            size: Int
        ) {
            // A null holder or a null item leaves the view untouched.
            val _holder = holder ?: return
            winnerInfo ?: return
            _holder.binding.ivIcon.loadImage(
                winnerInfo.headPortrait,
                errorRes = R.drawable.bg_f4f4f4_circle
            )
            // Two spans, each with its own parsed color: first the nickname plus a suffix, then
            // the amount.
            SpanUtils.with(_holder.binding.tvName)
                .append(winnerInfo.nickName + StringLookup.decode("")).setForegroundColor(Color.parseColor(StringLookup.decode("")))
                .append("${winnerInfo.amount}").setForegroundColor(Color.parseColor(StringLookup.decode("")))
                .create()

        }

        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            val binding = ItemGameListV2BannerStyleOutsideJumpGameBinding.bind(itemView)
        }

        override fun onCreateHolder(parent: ViewGroup, viewType: Int): ViewHolder {

            return ViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_game_list_v2_banner_style_outside_jump_game,
                    parent, false
                )
            )
        }

    }

    /**
     * Both callbacks get the position within the inner strip and the ProductInfo at that position.
     */
    interface FunPlayListener {
        fun onItemClicked(
            index: Int,
            gameItem: ProductInfo
        )     //点击跳转事件

        fun onItemExposure(
            index: Int,
            gameItem: ProductInfo
        )     //曝光上报事件
    }
}
