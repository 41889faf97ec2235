/*
 * Shows the games of one category in a paged list with pull-to-refresh and load-more, backed by
 * GameClassificationListViewModel scoped to this fragment. A refresh and each load-more both go
 * through fetchData, which asks the view model to query by classificationBean's id. The view
 * model's LiveData then either replaces the adapter's items (normalFirst) or appends to them, and
 * sets the load-more footer state. An exposure scroll listener maps visible positions to game
 * prdIds and sends an event for each marked item, and a refresh resets it. classificationBean must
 * be assigned before initData runs, or nothing is fetched.
 */
package com.daltatix.yhyyb.home.classification

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.biz.base.page.ViewPagerLazyFragment
import com.blankj.utilcode.util.DebouncingUtils
import com.lanmelor.EventLogger
import com.lanmelor.GameItem
import com.lanmelor.GameSdkHelper
import com.lanmelor.BaseItem2
import com.lanmelor.Logger
import com.lanmelor.StringDecoder
import com.scwang.smart.refresh.header.MaterialHeader
import com.daltatix.yhyyb.bean.GameV2ClassificationBean
import com.daltatix.yhyyb.databinding.PageGameClassificationListBinding
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener

/**
 * isHomePage only chooses which of two decoded values goes into the exposure and click events.
 */
class GameClassificationListFragment constructor(
    private val isHomePage: Boolean = true
) : ViewPagerLazyFragment<PageGameClassificationListBinding>() {

    /**
     * While this is null, fetchData returns without requesting, and event type names fall back to
     * an empty name.
     */
    var classificationBean: GameV2ClassificationBean? = null

    /**
     * The single adapter read by the exposure listener, the click handler and the LiveData
     * observer.
     */
    private val adapter: GameClassificationListAdapter by lazy { GameClassificationListAdapter() }

    /**
     * Uses a game's prdId as the exposure key, so only GameItem rows are marked and other rows,
     * such as the ViewType header the view model can insert, are skipped.
     */
    private val onItemExposureListener =
        object : ItemExposureOnScrollListener<String>() {

            override fun dataSize(): Int = adapter.data.size

            override fun shouldMarkExposure(position: Int): Pair<Boolean, String?> {
                // getOrNull returns "not marked" for positions past the current data, for example
                // after a refresh has shrunk the list.
                val item = adapter.data.getOrNull(position) ?: return false to null
                if (item is GameItem) {
                    return true to item.gameBean.prdId
                }
                return false to null
            }

            override fun onMarkItemExposure(position: Int, markKeyword: String) {

                Logger.log(
                    StringDecoder.decode(""),
                    StringDecoder.decode("") + "${classificationBean?.name ?: ""}，$position" + StringDecoder.decode("") + markKeyword
                )
                // Only the position and key arrive here, so the item is looked up again and
                // non-game rows are ignored.
                val item = adapter.data.getOrNull(position) ?: return
                if (item !is GameItem) return

                var typeName = classificationBean?.name ?: ""
                // Items with isTypeTwo get a decoded suffix added to the category name, so their
                // events carry a different type name.
                if (item.isTypeTwo) {
                    typeName += StringDecoder.decode("")
                }
                EventLogger.EventBuilder(StringDecoder.decode(""))
                    .putString(
                        StringDecoder.decode(""),
                        if (isHomePage) StringDecoder.decode("") else StringDecoder.decode("")
                    )
                    .putString(StringDecoder.decode(""), typeName)
                    .putString(StringDecoder.decode(""), item.gameBean.productName)
                    .putString(StringDecoder.decode(""), item.gameBean.prdId)
                    .putString(StringDecoder.decode(""), item.gameBean.productName)
                    .putInt(StringDecoder.decode(""), item.gameBean.iconPictureId)
                    .putString(StringDecoder.decode(""), item.gameBean.iconPictureName)
                    .send()
            }
        }

    override fun getBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): PageGameClassificationListBinding {
        return PageGameClassificationListBinding.inflate(inflater, container, false)
    }

    override fun initData() {
        // Starts from an empty list, and the first result, flagged normalFirst, replaces it.
        adapter.setNewInstance(mutableListOf())
        refreshData()
    }

    override fun initView() {
        binding.rvGameList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvGameList.adapter = adapter
        binding.rvGameList.addOnScrollListener(onItemExposureListener)
        binding.srlGameList.setRefreshHeader(MaterialHeader(requireContext()))
        binding.srlGameList.setOnRefreshListener { refreshData() }
        // Lets load-more trigger while two items are still left below the last visible one,
        // instead of at the very end.
        adapter.loadMoreModule.preLoadNumber = 2
        // false keeps the paging state stored in the view model, so the next page or the next
        // phase is requested.
        adapter.loadMoreModule.setOnLoadMoreListener { fetchData(false) }
        adapter.setOnItemClickListener { adapter, view, position ->
            if (!DebouncingUtils.isValid(view, 800)) {
                return@setOnItemClickListener
            }
            val cellItem = adapter.data[position] as? BaseItem2 ?: return@setOnItemClickListener
            if (cellItem is GameItem) {
                GameSdkHelper.getInstance()
                    .onEvent(cellItem.gameBean.prdId,cellItem.gameBean.productName)
                GameSdkHelper.getInstance().setEnabled(true)
                var typeName = classificationBean?.name ?: ""
                if (cellItem.isTypeTwo) {
                    typeName += StringDecoder.decode("")
                }
                EventLogger.EventBuilder(StringDecoder.decode(""))
                    .putString(
                        StringDecoder.decode(""),
                        if (isHomePage) StringDecoder.decode("") else StringDecoder.decode("")
                    )
                    .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), typeName)
                    .putString(StringDecoder.decode(""), cellItem.gameBean.prdId)
                    .putString(StringDecoder.decode(""), cellItem.gameBean.productName)
                    .putInt(StringDecoder.decode(""), cellItem.gameBean.iconPictureId)
                    .putString(StringDecoder.decode(""), cellItem.gameBean.iconPictureName)
                    .send()
            }
        }
        // Observed with the fragment as owner. The refresh spinner is finished only for
        // normalFirst pages, and hasMore decides between the "complete" and "end" footer states.
        GameClassificationListViewModel.obtain(this).classificationListLiveData.observe(
            this
        ) { uiState ->
            if (uiState.normalFirst) {
                binding.srlGameList.finishRefresh()
                adapter.setNewInstance(uiState.itemList)
            } else {
                adapter.addData(uiState.itemList)
            }
            if (uiState.hasMore) {
                adapter.loadMoreModule.loadMoreComplete()
            } else {
                adapter.loadMoreModule.loadMoreEnd()
            }
            // Checks the visible rows again for exposure after every page, because new rows may
            // now be on screen without any scroll.
            onItemExposureListener.onUserVisible(binding.rvGameList)
        }
    }

    override fun onResume() {
        super.onResume()
        recordShowEvent()
    }

    /**
     * Returns early when the view is not created, since the listener needs the RecyclerView from
     * binding.
     */
    fun recordShowEvent() {
        if (this.view == null) {
            return
        }
        if (this.binding == null) {
            return
        }
        onItemExposureListener.onUserVisible(binding.rvGameList)
    }

    private fun refreshData() {
        // Clears the marked keys before the list is reloaded, so games already reported can be
        // reported again for the new list.
        onItemExposureListener.reset()
        fetchData(true)
    }

    private fun fetchData(isRefresh: Boolean) {
        // The local copy gives a non-null smart cast of the mutable property.
        val classificationBean = classificationBean ?: return
        GameClassificationListViewModel.obtain(this)
            .queryProductInfoByCategory(classificationBean.id, isRefresh)
    }

}
