/*
 * Shows game search results in a paged list and, when a search finds nothing, a grid of hot games
 * inside the status layout's empty view. initView wires both lists, then observes three LiveData
 * streams from an activity-scoped view model. Result pages fill or extend the list, loading events
 * switch the status layout to its loading state, and search info fills the hot grid. Scrolling to
 * the end asks the view model for the next page, whose answer comes back through the same result
 * stream. A tap in either list opens a page for the product's periodId and sends an analytics
 * event with its fields.
 */
package com.daltatix.yhyyb.home.outside_jump.search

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
import com.lanmelor.EventLogger
import com.lanmelor.ProductInfo
import com.lanmelor.StringLookup
import com.lanmelor.getDimensionSize
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.PageOutsideGameSearchResultBinding
import com.daltatix.yhyyb.utils.WanUtil

class OutsideGameSearchResultFragment : AbstractFragment<PageOutsideGameSearchResultBinding>() {
    //首页搜索vm
    private val searchViewModel: OutsideGameSearchViewModel by lazy {
        // Scoped to the activity, so every caller passing the same activity gets one instance.
        // Because it is lazy, first use must come after the fragment is attached, or
        // requireActivity throws.
        ViewModelProvider(requireActivity()).get(OutsideGameSearchViewModel::class.java)
    }

    //搜索结果adapter
    private val searchResultAdapter: OutsideJumpGameSearchListAdapter by lazy {
        OutsideJumpGameSearchListAdapter()
    }

    //搜索结果空页热门游戏adapter
    private val hotSearchAdapter: OutsideGameHotSearchAdapter by lazy {
        OutsideGameHotSearchAdapter()
    }

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): PageOutsideGameSearchResultBinding {
        return PageOutsideGameSearchResultBinding.inflate(inflater, container, false)
    }

    override fun initData() {
    }

    override fun initView() {
        binding.run {
            rvGameList.layoutManager = LinearLayoutManager(requireContext())
            rvGameList.adapter = searchResultAdapter
            rvGameList.addItemDecoration(object : RecyclerView.ItemDecoration() {
                private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    color = Color.parseColor(StringLookup.lookupText(""))
                }

                // Paints a bar under each qualifying visible child. The bar is dividerHeight (the
                // 1dp resource) tall and inset by padding (the 12dp resource) on both sides. Both
                // fall back to 0 if the fragment has no context.
                override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                    super.onDraw(c, parent, state)

                    val childCount = parent.childCount
                    val dividerHeight =
                        context?.getDimensionSize(R.dimen.wan_dp_1)?.toFloat() ?: 0f
                    val padding =
                        context?.getDimensionSize(R.dimen.wan_dp_12)?.toFloat() ?: 0f

                    for (i in 0 until childCount) {
                        // Only child indices 0 to data.size - 2 get a bar. With 5 items, i runs
                        // 0..3; with 0 or 1 items the range is empty and nothing is drawn.
                        if (i !in 0..searchResultAdapter.data.size - 2) {
                            continue
                        }
                        val child = parent.getChildAt(i)
                        // Children whose layout params are not RecyclerView.LayoutParams fail the
                        // safe cast and get no bar.
                        val params = child.layoutParams as? RecyclerView.LayoutParams
                        params?.let {
                            // The bar starts below the child's bottom margin. A child with bottom
                            // 200 and margin 4 gets a bar from y=204 down to 204 plus
                            // dividerHeight.
                            val top =
                                child.bottom.toFloat() + it.bottomMargin * 1.0f
                            val bottom = top + dividerHeight
                            val left = child.left + padding
                            val right = child.right - padding
                            c.drawRect(left, top, right, bottom, paint)
                        }
                    }
                }
            })

            // The grid lives inside the empty view, so it is only seen after showEmpty. It has
            // four columns, and nothing is set up if the empty view has no view with that id.
            statusLayout.emptyView.findViewById<RecyclerView>(R.id.rvEmptyHotGame)?.let { v ->
                v.layoutManager = GridLayoutManager(context, 4)
                v.adapter = hotSearchAdapter
                v.isNestedScrollingEnabled = true
            }

            // continueSearch only requests the next page. The data arrives later through
            // gameSearchResultLiveData, whose observer calls loadMoreComplete or loadMoreEnd to
            // close this load.
            searchResultAdapter.loadMoreModule.setOnLoadMoreListener {
                searchViewModel.continueSearch()
            }
            // getOrNull and the safe cast drop taps on out-of-range positions or rows that are not
            // ProductInfo. The page opens only while a context exists, but the event below is sent
            // either way.
            searchResultAdapter.setOnItemClickListener { adapter, _, position ->
                val item =
                    adapter.data.getOrNull(position) as? ProductInfo ?: return@setOnItemClickListener

                context?.let {
                    WanUtil.openPageWithLongAndString(
                        it,
                        StringLookup.lookupText(""),
                        item.periodId,
                        ""
                    )
                }
                EventLogger.EventBuilder(StringLookup.lookupText(""))
                    .putString(StringLookup.lookupText(""), StringLookup.lookupText(""))
                    .putString(StringLookup.lookupText(""), StringLookup.lookupText(""))
                    .putString(StringLookup.lookupText(""), item.prdId)
                    .putString(StringLookup.lookupText(""), item.productName)
                    .putInt(StringLookup.lookupText(""), item.periodNum)
                    .putLong(StringLookup.lookupText(""), item.iconPictureId)
                    .putString(StringLookup.lookupText(""), item.iconPictureName)
                    .send()
            }

            // Handles taps in the hot-game grid the same way as taps in the result list.
            hotSearchAdapter.setOnItemClickListener { adapter, _, position ->
                val item =
                    adapter.data.getOrNull(position) as? ProductInfo ?: return@setOnItemClickListener

                context?.let {
                    WanUtil.openPageWithLongAndString(
                        it,
                        StringLookup.lookupText(""),
                        item.periodId,
                        ""
                    )
                }
                EventLogger.EventBuilder(StringLookup.lookupText(""))
                    .putString(StringLookup.lookupText(""), StringLookup.lookupText(""))
                    .putString(StringLookup.lookupText(""), StringLookup.lookupText(""))
                    .putString(StringLookup.lookupText(""), item.prdId)
                    .putString(StringLookup.lookupText(""), item.productName)
                    .putInt(StringLookup.lookupText(""), item.periodNum)
                    .putLong(StringLookup.lookupText(""), item.iconPictureId)
                    .putString(StringLookup.lookupText(""), item.iconPictureName)
                    .send()
            }

            // Retry from the empty state does not search again. It only shows a short toast after
            // a 500 ms delay posted on the status layout.
            statusLayout.setEmptyRetryListener {
                statusLayout.postDelayed({
                    ToastUtils.showShort(StringLookup.lookupText(""))
                }, 500L)
            }
        }

        // A first page replaces the list and picks the empty view or the content; for example, an
        // empty first page shows the hot grid. Later pages are appended. hasMore then either
        // re-enables load-more or marks the end, after which no further continueSearch calls fire.
        searchViewModel.gameSearchResultLiveData.observe(this) { result ->
            if (result.isFirstPage) {
                searchResultAdapter.setNewInstance(result.items)
                if (result.items.isEmpty()) {
                    binding.statusLayout.showEmpty()
                } else {
                    binding.statusLayout.showLastChild()
                }
            } else {
                searchResultAdapter.addData(result.items)
            }

            if (result.hasMore) {
                searchResultAdapter.loadMoreModule.loadMoreComplete()
            } else {
                searchResultAdapter.loadMoreModule.loadMoreEnd()
            }
        }

        // The emitted value is ignored: any emission shows the loading state, which the next
        // result page replaces.
        searchViewModel.gameSearchLoadingLiveData.observe(this) {
            binding.statusLayout.showLoading()
        }

        searchViewModel.gameSearchInfoLiveData.observe(this) {
            // A fresh mutable copy is passed so the adapter never holds the view model's own
            // productList.
            hotSearchAdapter.setNewInstance(mutableListOf<ProductInfo>().apply {
                addAll(it.productList)
            })
        }
    }
}
