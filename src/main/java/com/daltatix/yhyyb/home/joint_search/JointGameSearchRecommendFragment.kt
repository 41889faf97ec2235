/*
 * Shows the search landing page of the joint game search: a history strip, a four-column
 * hot-search grid and a wrapping list of recommended games. It gets its data from a
 * JointGameSearchViewModel that is scoped to the activity, and it sends history actions back to
 * that same model. initView wires layouts, adapters and listeners, then registers observers, and
 * only after that starts the history refresh and the two search-info requests. Each observer
 * replaces the matching adapter's data. Clicking an item in either list logs an event, and the
 * hot-search list also opens a page.
 */
package com.daltatix.yhyyb.home.joint_search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.biz.base.page.AbstractFragment
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.lanmelor.EventLogger
import com.lanmelor.GameSdkHelper
import com.lanmelor.ProductInfo
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.databinding.PageJointGameSearchRecommendBinding
import com.daltatix.yhyyb.home.outside_jump.search.OutsideGameHotSearchAdapter
import com.daltatix.yhyyb.home.search.GameSearchAllDeleteDialog
import com.daltatix.yhyyb.home.search.GameSearchHistoryView
import com.daltatix.yhyyb.home.search.GameSearchRecommendAdapter
import com.daltatix.yhyyb.utils.WanUtil

class JointGameSearchRecommendFragment: AbstractFragment<PageJointGameSearchRecommendBinding>() {
    /**
     * Scoped to the activity, so this fragment uses the same view model instance as anything else
     * in that activity that asks for JointGameSearchViewModel.
     */
    private val searchViewModel by lazy {
        ViewModelProvider(requireActivity()).get(JointGameSearchViewModel::class.java)
    }

    private val hotSearchAdapter: OutsideGameHotSearchAdapter by lazy {
        OutsideGameHotSearchAdapter()
    }

    private val recommendAdapter: GameSearchRecommendAdapter by lazy {
        GameSearchRecommendAdapter()
    }

    override fun getBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): PageJointGameSearchRecommendBinding {
        return PageJointGameSearchRecommendBinding.inflate(inflater, container, false)
    }

    /**
     * Left empty on purpose; all setup and data loading happens in initView.
     */
    override fun initData() {

    }

    override fun initView() {
        // Hot-search items are laid out in a grid of four per row.
        binding.rvOutsideGameList.layoutManager = GridLayoutManager(context, 4)
        binding.rvOutsideGameList.adapter = hotSearchAdapter
        binding.rvOutsideGameList.isNestedScrollingEnabled = true

        // With the flexbox manager, recommended items fill each row from the left and wrap onto a
        // new row when the width runs out.
        binding.rvGameList.layoutManager = FlexboxLayoutManager(requireContext()).apply {
            // 方向 主轴为水平方向，起点在左端。
            flexDirection = FlexDirection.ROW
            // 设置是否换行 换行
            flexWrap = FlexWrap.WRAP
            // 元素在主轴上的对齐方式。
            justifyContent = JustifyContent.FLEX_START
        }
        binding.rvGameList.adapter = recommendAdapter
        binding.rvGameList.isNestedScrollingEnabled = true

        // The safe cast with getOrNull returns early if the position is out of range or the item
        // is not a ProductInfo. The page is opened only when the context is non-null, but the
        // event is logged in either case.
        hotSearchAdapter.setOnItemClickListener { adapter, _, position ->
            val info = adapter.data.getOrNull(position) as? ProductInfo ?: return@setOnItemClickListener
            context?.let {
                WanUtil.openPageWithLongAndString(it, StringLookup.decode(""), info.periodId, "")
            }
            EventLogger.EventBuilder(StringLookup.decode(""))
                .putString(StringLookup.decode(""), StringLookup.decode(""))
                .putString(StringLookup.decode(""), StringLookup.decode(""))
                .putString(StringLookup.decode(""), info.prdId)
                .putString(StringLookup.decode(""), info.productName)
                .putLong(StringLookup.decode(""), info.iconPictureId)
                .putInt(StringLookup.decode(""), info.periodNum)
                .putString(StringLookup.decode(""), info.iconPictureName)
                .send()
        }
        // The click is reported to GameSdkHelper before logging. iconPictureId is converted with
        // toLong because putLong needs a Long.
        recommendAdapter.setOnItemClickListener { adapter, _, position ->
            val info = adapter.data.getOrNull(position) as? GameV2Bean ?: return@setOnItemClickListener
            GameSdkHelper.getInstance().onEvent(info.prdId, info.productName)

            EventLogger.EventBuilder(StringLookup.decode(""))
                .putString(StringLookup.decode(""), StringLookup.decode(""))
                .putString(StringLookup.decode(""), StringLookup.decode(""))
                .putString(StringLookup.decode(""), info.prdId)
                .putString(StringLookup.decode(""), info.productName)
                .putLong(StringLookup.decode(""), info.iconPictureId.toLong())
                .putString(StringLookup.decode(""), info.iconPictureName)
                .send()
        }
        // Item clicks and single deletes go straight to the view model. Delete-all first shows a
        // confirmation dialog and clears the history only from that dialog's callback.
        binding.searchHistoryView.listener = (object : GameSearchHistoryView.Listener {
            override fun onItemClick(position: Int, item: String) {
                searchViewModel.historySearch(item)
            }
            override fun onItemDelete(position: Int, item: String) {
                searchViewModel.deleteHistory(item)
            }
            override fun onDeleteAll() {
                GameSearchAllDeleteDialog.show(requireContext()) {
                    searchViewModel.deleteAllHistory()
                }
            }
        })
        // When the list is empty, the view is hidden and edit mode is turned off.
        // refreshHistoryItem runs in both branches, so an empty list also clears the shown items.
        searchViewModel.gameSearchHistoryLiveData.observe(this) {
            if (it.isNotEmpty()) {
                binding.searchHistoryView.visibility = View.VISIBLE
            } else {
                binding.searchHistoryView.visibility = View.GONE
                binding.searchHistoryView.switchEditMode(false)
            }
            binding.searchHistoryView.refreshHistoryItem(it)
        }
        searchViewModel.outsideGameSearchInfoLiveData.observe(this) {
            // setNewInstance swaps in a new mutable copy of productList rather than adding to the
            // old data.
            hotSearchAdapter.setNewInstance(it.productList.toMutableList())
        }
        searchViewModel.gameSearchInfoLiveData.observe(this) {
            recommendAdapter.setNewInstance(it.productList.toMutableList())
        }
        // The observers above are registered before these calls, so the results of the three loads
        // reach the adapters and the history view.
        searchViewModel.refreshHistory()
        searchViewModel.requestSearchInfo()
        searchViewModel.requestOutsideSearchInfo()
    }
}
