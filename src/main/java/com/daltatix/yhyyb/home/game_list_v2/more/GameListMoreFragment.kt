/*
 * Shows a paged, pull-to-refresh list of games for one category held in categoryBean, and records
 * exposure and click events for the game rows. initData and the refresh gesture both call
 * refreshData, which resets exposure tracking and asks GameMoreListViewModel for the first page;
 * scrolling to the end asks for the next page. Pages come back through the view model's live data:
 * a first page replaces the adapter contents and ends the refresh, and any later page is appended.
 * After each page the exposure listener checks the rows on screen. Both the listener and the click
 * handler read rows from adapter.data by position, so they always see the list as currently shown.
 */
package com.daltatix.yhyyb.home.game_list_v2.more

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.biz.base.page.AbstractFragment
import com.blankj.utilcode.util.DebouncingUtils
import com.lanmelor.EventLogger
import com.lanmelor.GameV2ListItem
import com.lanmelor.GameSdkHelper
import com.lanmelor.Logger2
import com.lanmelor.StringLookup.lookupText
import com.scwang.smart.refresh.header.MaterialHeader
import com.daltatix.yhyyb.bean.GameV2CategoryBean
import com.daltatix.yhyyb.databinding.PageGameListV2MoreListBinding
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener

class GameListMoreFragment : AbstractFragment<PageGameListV2MoreListBinding>() {

    /**
     * Must be set before initData runs. While it is null, fetchData requests nothing, and events
     * use -1 as the type and an empty category name.
     */
    var categoryBean: GameV2CategoryBean? = null
    private val adapter: GameListMoreListAdapter by lazy { GameListMoreListAdapter() }

    /**
     * Only rows that are GameV2ListItem count toward exposure, and each is keyed by its prdId. Any
     * other row type, and any position past the end of the list, returns false and is never
     * reported.
     */
    private val onItemExposureListener = object : ItemExposureOnScrollListener<String>() {
        override fun shouldMarkExposure(position: Int): Pair<Boolean, String?> {
            val item = adapter.data.getOrNull(position)
            if (item == null) return false to null
            val gameListItem = item as? GameV2ListItem
            if (gameListItem == null) return false to null
            return true to gameListItem.bean.prdId
        }

        // Runs for a position the listener has just marked as exposed. The item is looked up
        // again, and nothing is sent if the position is no longer a game row.
        override fun onMarkItemExposure(position: Int, markKeyword: String) {
            Logger2.log(
                lookupText(""),
                lookupText("") + (categoryBean?.type ?: -1) + "，" + position + lookupText("") + markKeyword
            )
            // 游戏曝光
            val item = adapter.data.getOrNull(position)
            if (item == null) return
            val gameListItem = item as? GameV2ListItem
            if (gameListItem == null) return
            val name = categoryBean?.name ?: ""
            // Rows where isTypeTwo is true get a looked-up suffix on the category name, so their
            // events stay apart from plain rows in the same category.
            val typeCategoryNormal = if (gameListItem.isTypeTwo()) {
                name + lookupText("")
            } else name
            EventLogger.EventBuilder(lookupText(""))
                .putString(lookupText(""), lookupText(""))
                .putString(lookupText(""), typeCategoryNormal)
                .putString(lookupText(""), gameListItem.bean.productName)
                .putString(lookupText(""), gameListItem.bean.prdId)
                .putString(lookupText(""), gameListItem.bean.productName)
                .putInt(lookupText(""), gameListItem.bean.iconPictureId)
                .putString(lookupText(""), gameListItem.bean.iconPictureName)
                .send()
        }

        override fun dataSize(): Int = adapter.data.size
    }

    /**
     * When isRefresh is true the view model is asked for the first page; when false it is asked
     * for the next page.
     */
    private fun fetchData(isRefresh: Boolean) {
        categoryBean?.let {
            GameMoreListViewModel.obtain(this).requestGameList(it, isRefresh)
        }
    }

    /**
     * Exposure tracking is reset before the list it tracked is replaced by a fresh first page.
     */
    private fun refreshData() {
        onItemExposureListener.reset()
        fetchData(true)
    }

    override fun initData() {
        refreshData()
    }

    override fun initView() {
        binding.rvGameList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvGameList.adapter = adapter
        binding.rvGameList.addOnScrollListener(onItemExposureListener)
        binding.srlGameList.setRefreshHeader(MaterialHeader(requireContext()))
        binding.srlGameList.setOnRefreshListener {
            refreshData()
        }

        // The isNormalFirst flag chooses between replacing and appending. For example, a refresh
        // that returns 10 items shows exactly those 10, and a following page of 10 brings the
        // total to 20.
        GameMoreListViewModel.obtain(this).getGameListLiveData().observe(this) { gameListData ->
            if (gameListData.isNormalFirst) {
                binding.srlGameList.finishRefresh()
                adapter.setNewInstance(gameListData.items.toMutableList())
            } else {
                adapter.addData(gameListData.items)
            }
            // hasMore 代表是否有下一页数据
            if (gameListData.hasMore) {
                adapter.loadMoreModule.loadMoreComplete()
            } else {
                adapter.loadMoreModule.loadMoreEnd()
            }
            // New rows can appear on screen without any scroll, so visibility is checked again
            // after every delivery.
            onItemExposureListener.onUserVisible(binding.rvGameList)
        }
        adapter.loadMoreModule.setOnLoadMoreListener { fetchData(false) }
        adapter.setOnItemClickListener { quickAdapter, view, position ->
            if (!DebouncingUtils.isValid(view, 800)) {
                return@setOnItemClickListener
            }
            // Rows that are not game rows do nothing when clicked.
            val item = quickAdapter.data[position] as? GameV2ListItem
            if (item == null) return@setOnItemClickListener
            item.bean.let { bean ->
                // 点击游戏
                GameSdkHelper.getInstance()
                    .onEvent(bean.prdId, bean.productName)

                val name = categoryBean?.name ?: ""
                val typeCategoryNormal = if (item.isTypeTwo()) {
                    name + lookupText("")
                } else name
                EventLogger.EventBuilder(lookupText(""))
                    .putString(lookupText(""), lookupText(""))
                    .putString(lookupText(""), lookupText(""))
                    .putString(lookupText(""), typeCategoryNormal)
                    .putString(lookupText(""), bean.prdId)
                    .putString(lookupText(""), bean.productName)
                    .putInt(lookupText(""), bean.iconPictureId)
                    .putString(lookupText(""), bean.iconPictureName)
                    .send()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The lazily created adapter outlives the view, so its rows are cleared when the view is
        // destroyed. A recreated view therefore starts from an empty list.
        adapter.setNewInstance(mutableListOf())
    }

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): PageGameListV2MoreListBinding {
        return PageGameListV2MoreListBinding.inflate(inflater, container, false)
    }

    /**
     * Lets the host ask for an exposure check, for example when this page becomes visible. It
     * returns without doing anything while there is no view.
     */
    fun recordShowEvent() {
        if (view == null) {
            return
        }
        if (binding == null) {
            return
        }
        onItemExposureListener.onUserVisible(binding.rvGameList)
    }
}
