/*
 * Shows the results of a joint game search held in an activity-scoped view model, plus hot-search
 * and recommendation lists inside the status layout's empty view. initView wires three adapters to
 * their RecyclerViews, then observes four LiveData streams. Search results replace or extend the
 * result list and drive the status layout and load-more state. A loading stream shows the loading
 * view, and two info streams fill the empty-view lists. Clicks on any list reach go2Game or
 * go2OutsideJumpGame, which record an analytics event; the outside path also opens a page when a
 * context exists.
 */
package com.daltatix.yhyyb.home.joint_search

import com.lanmelor.ResourceUtils
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.biz.base.page.AbstractFragment
import com.blankj.utilcode.util.ToastUtils
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.lanmelor.EventLogger
import com.lanmelor.GameSdkHelper
import com.lanmelor.HistoryRecord
import com.lanmelor.ProductInfo
import com.lanmelor.StringDecoder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.databinding.PageJointGameSearchResultBinding
import com.daltatix.yhyyb.home.outside_jump.search.OutsideGameHotSearchAdapter
import com.daltatix.yhyyb.home.search.GameSearchRecommendAdapter
import com.daltatix.yhyyb.utils.WanUtil

/**
 * 游戏搜索结果
 */
class JointGameSearchResultFragment : AbstractFragment<PageJointGameSearchResultBinding>() {

    /**
     * Scoped to the activity, so this fragment gets the same view model instance as any other page
     * using that activity as owner; it is created on first access in initView.
     */
    private val searchViewModel by lazy {
        ViewModelProvider(requireActivity()).get(JointGameSearchViewModel::class.java)
    }

    /**
     * Created lazily on first use; the divider decoration and the observers below all read and
     * update this one instance.
     */
    private val searchResultAdapter by lazy { JointGameSearchListAdapter() }
    private val hotSearchAdapter by lazy { OutsideGameHotSearchAdapter() }
    private val recommendAdapter by lazy { GameSearchRecommendAdapter() }

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): PageJointGameSearchResultBinding {
        return PageJointGameSearchResultBinding.inflate(inflater, container, false)
    }

    override fun initData() {
    }

    override fun initView() {
        binding.rvGameList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvGameList.adapter = searchResultAdapter
        // Draws a divider over the space under each result row instead of adding item offsets, so
        // row sizes are unchanged.
        binding.rvGameList.addItemDecoration(object : RecyclerView.ItemDecoration() {
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.parseColor(StringDecoder.decode(""))
            }

            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                super.onDraw(c, parent, state)
                val childCount = parent.childCount
                // Both sizes fall back to 0 when the fragment has no context, so the divider then
                // has no height and no side inset.
                val lineHeight = context?.let { ResourceUtils.getDimensionSize(it, R.dimen.wan_dp_1).toFloat() } ?: 0F
                val offset = context?.let { ResourceUtils.getDimensionSize(it, R.dimen.wan_dp_12).toFloat() } ?: 0F
                if (childCount > 0) {
                    // The on-screen child index i is compared with the adapter's item count: with
                    // 5 items all visible, children 0 to 3 get a line and child 4 does not.
                    for (i in 0 until childCount) {
                        // no divider below the last item
                        if (i in 0 until searchResultAdapter.data.size - 1) {
                            val childView = parent.getChildAt(i)
                            val layoutParams = childView.layoutParams
                            if (layoutParams is RecyclerView.LayoutParams) {
                                // The line starts at the child's bottom plus its bottom margin,
                                // spans its width minus the wan_dp_12 inset on each side, and is
                                // wan_dp_1 tall.
                                val top = childView.bottom + layoutParams.bottomMargin * 1F
                                val left = childView.left + offset
                                val right = childView.right - offset
                                c.drawRect(left, top, right, top + lineHeight, paint)
                            }
                        }
                    }
                }
            }
        })
        // The empty view may not contain these lists, so each setup runs only when findViewById
        // finds one.
        val rvOutsideGameList = binding.statusLayout.emptyView.findViewById<RecyclerView>(R.id.rvOutsideGameList)
        rvOutsideGameList?.let {
            // Hot-search products are laid out in a four-column grid.
            it.layoutManager = GridLayoutManager(context, 4)
            it.adapter = hotSearchAdapter
            it.setNestedScrollingEnabled(true)
        }
        val hotGameList = binding.statusLayout.emptyView.findViewById<RecyclerView>(R.id.rvHotGameList)
        hotGameList?.let {
            // Recommended games flow left to right in rows that wrap onto new lines.
            it.layoutManager = FlexboxLayoutManager(requireContext()).apply {
                flexDirection = FlexDirection.ROW
                flexWrap = FlexWrap.WRAP
                justifyContent = JustifyContent.FLEX_START
            }
            it.adapter = recommendAdapter
            it.setNestedScrollingEnabled(true)
        }

        // Reaching the end of the list asks the view model to continue the current search.
        searchResultAdapter.loadMoreModule.setOnLoadMoreListener {
            searchViewModel.continueSearch()
        }

        searchResultAdapter.setOnItemClickListener { baseQuickAdapter, _, i ->
            val action = baseQuickAdapter.data.getOrNull(i) as? HistoryRecord ?: return@setOnItemClickListener
            // A click whose position is out of range or whose item is not a HistoryRecord is
            // ignored. Type 5 with a bean goes to go2Game, and type 6 with a theme goes to
            // go2OutsideJumpGame. Any other combination does nothing.
            if (action.type == 5 && action.bean != null) {
                go2Game(action.bean!!)
            } else if (action.type == 6 && action.theme != null) {
                go2OutsideJumpGame(action.theme!!)
            }
        }

        hotSearchAdapter.setOnItemClickListener { baseQuickAdapter, _, i ->
            val item = baseQuickAdapter.data.getOrNull(i) as? ProductInfo ?: return@setOnItemClickListener
            // Hot-search clicks pass isTuiJian = true, which selects the alternate decoded page
            // target and event value.
            go2OutsideJumpGame(item, isTuiJian = true)
        }

        recommendAdapter.setOnItemClickListener { baseQuickAdapter, _, i ->
            val item = baseQuickAdapter.data.getOrNull(i) as? GameV2Bean ?: return@setOnItemClickListener
            go2Game(item, isTuiJian = true)
        }

        // Retry from the empty state only posts a short toast 500 ms later through the status
        // layout.
        binding.statusLayout.setEmptyRetryListener({
            binding.statusLayout.postDelayed({
                ToastUtils.showShort(StringDecoder.decode(""))
            }, 500)
        })

        // A refresh replaces the list, then shows the empty view for zero items or the last child
        // otherwise; a non-refresh page is appended. hasMore then marks load-more complete, which
        // allows another page, or ended, which stops further load-more calls.
        searchViewModel.gameSearchResultLiveData.observe(this) { viewInfo ->
            if (viewInfo.isRefresh) {
                searchResultAdapter.setNewInstance(viewInfo.items)
                if (viewInfo.items.isEmpty()) {
                    binding.statusLayout.showEmpty()
                } else {
                    binding.statusLayout.showLastChild()
                }
            } else {
                searchResultAdapter.addData(viewInfo.items)
            }
            if (viewInfo.hasMore) {
                searchResultAdapter.loadMoreModule.loadMoreComplete()
            } else {
                searchResultAdapter.loadMoreModule.loadMoreEnd()
            }
        }
        // Every emission shows the loading view, whatever its value; a later refresh result
        // switches the status layout away from it.
        searchViewModel.gameSearchLoadingLiveData.observe(this) {
            binding.statusLayout.showLoading()
        }
        searchViewModel.outsideGameSearchInfoLiveData.observe(this) {
            // Copied with toMutableList because setNewInstance takes a MutableList.
            hotSearchAdapter.setNewInstance(it.productList.toMutableList())
        }
        searchViewModel.gameSearchInfoLiveData.observe(this) {
            recommendAdapter.setNewInstance(it.productList.toMutableList())
        }

    }

    /**
     * 外部游戏跳转
     */
    private fun go2OutsideJumpGame(productInfo: ProductInfo, isTuiJian: Boolean = false) {
        // The page opens only when a context exists, but the event below is sent even when the
        // fragment has no context.
        context?.let {
            WanUtil.openPageWithLongAndString(
                it,
                if (isTuiJian) StringDecoder.decode("") else StringDecoder.decode(""),
                productInfo.periodId, "",
            )
        }
        // Logs the product's id, name, icon id and icon name, and its period number, under a
        // decoded event name.
        EventLogger.EventBuilder(StringDecoder.decode(""))
            .putString(
                StringDecoder.decode(""),
                if (isTuiJian) {
                    StringDecoder.decode("")
                } else {
                    StringDecoder.decode("")
                }
            )
            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), productInfo.prdId)
            .putString(StringDecoder.decode(""), productInfo.productName)
            .putLong(StringDecoder.decode(""), productInfo.iconPictureId)
            .putInt(StringDecoder.decode(""), productInfo.periodNum)
            .putString(StringDecoder.decode(""), productInfo.iconPictureName)
            .send()
    }

    /**
     * 跳转游戏
     */
    private fun go2Game(gameV2Bean: GameV2Bean, isTuiJian: Boolean = false) {
        // Reports the game to GameSdkHelper before logging the click event; iconPictureId is
        // widened to Long for putLong.
        GameSdkHelper.getInstance().onEvent(gameV2Bean.prdId, gameV2Bean.productName)
        EventLogger.EventBuilder(StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), StringDecoder.decode(if (isTuiJian) "" else ""))
            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), gameV2Bean.prdId)
            .putString(StringDecoder.decode(""), gameV2Bean.productName)
            .putLong(StringDecoder.decode(""), gameV2Bean.iconPictureId.toLong())
            .putString(StringDecoder.decode(""), gameV2Bean.iconPictureName)
            .send()
    }
}
