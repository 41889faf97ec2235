/*
 * Builds the search landing page from history chips, hot keywords and a recommendation list, all
 * fed by a view model shared through the host activity. initView wires each view's callbacks into
 * that view model and subscribes to its history and search-info LiveData. Only then does it ask
 * for both loads, so results reach observers that already exist. A click on a recommended game
 * reports an SDK event and a logger event. Each product in a delivered search-info result is also
 * logged.
 */
package com.daltatix.yhyyb.home.search

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import com.biz.base.page.AbstractFragment
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.lanmelor.DebugLogger
import com.lanmelor.GameSdkHelper
import com.lanmelor.StringDecoder
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.databinding.PageGameSearchRecommendBinding

/**
 * 搜索页
 */
class GameSearchRecommendFragment :
    AbstractFragment<PageGameSearchRecommendBinding>() {

    /**
     * Because the view model is scoped to the activity, any fragment asking the activity's
     * provider for this class gets the same instance. The lazy delegate calls requireActivity only
     * on first use, after the fragment is attached.
     */
    private val searchViewModel by lazy {
        ViewModelProvider(requireActivity())[GameSearchViewModel::class.java]
    }

    private val recommendAdapter: GameSearchRecommendAdapter by lazy {
        GameSearchRecommendAdapter()
    }

    override fun getBinding(
        inflater: LayoutInflater, container: ViewGroup?
    ): PageGameSearchRecommendBinding {
        return PageGameSearchRecommendBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        // Row direction with wrapping lets the cells flow left to right and break onto new lines.
        binding.rvGameList.layoutManager = FlexboxLayoutManager(requireContext()).apply {
            flexDirection = FlexDirection.ROW
            flexWrap = FlexWrap.WRAP
            justifyContent = JustifyContent.FLEX_START
        }
        binding.rvGameList.adapter = recommendAdapter
        binding.rvGameList.isNestedScrollingEnabled = true
        recommendAdapter.setOnItemClickListener { adapter, _, position ->
            val gameBean = adapter.data.getOrNull(position) as? GameV2Bean ?: return@setOnItemClickListener
            GameSdkHelper.getInstance().onEvent(gameBean.prdId, gameBean.productName)
            DebugLogger.EventBuilder(StringDecoder.lookupText(""))
                .putString(StringDecoder.lookupText(""), StringDecoder.lookupText(""))
                .putString(StringDecoder.lookupText(""), StringDecoder.lookupText(""))
                .putString(StringDecoder.lookupText(""), gameBean.prdId)
                .putString(StringDecoder.lookupText(""), gameBean.productName)
                .putInt(StringDecoder.lookupText(""), gameBean.iconPictureId)
                .putString(StringDecoder.lookupText(""), gameBean.iconPictureName)
                .send()
        }
        binding.searchHistoryView.listener = (object : GameSearchHistoryView.Listener {
            override fun onItemClick(position: Int, keyword: String) {
                searchViewModel.historySearch(keyword)
            }

            override fun onItemDelete(position: Int, keyword: String) {
                searchViewModel.deleteHistory(keyword)
            }

            override fun onDeleteAll() {
                // deleteAllHistory runs from the block handed to the dialog, not directly, so
                // clearing everything goes through that dialog.
                GameSearchAllDeleteDialog.show(
                    requireContext()
                ) { searchViewModel.deleteAllHistory() }
            }

        })

        binding.searchHotView.listener = object : GameSearchHotView.OnKeywordClickListener {
            override fun onKeywordClick(position: Int, keyword: String) {
                searchViewModel.hotSearch(keyword)
            }
        }

        // Visibility follows the list: any entry shows the section, none hides it, and the items
        // are refreshed in both cases.
        searchViewModel.gameSearchHistoryLiveData.observe(this) { historyList ->
            if (historyList.isNotEmpty()) {
                binding.searchHistoryView.isVisible = true
            } else {
                binding.searchHistoryView.isVisible = false
                // Leaving edit mode when the list empties means the section does not reappear in
                // delete state when new history arrives.
                binding.searchHistoryView.switchEditMode(false)
            }
            binding.searchHistoryView.refreshHistoryItem(historyList)
        }

        searchViewModel.gameSearchInfoLiveData.observe(this) { infoBean ->
            binding.searchHotView.refreshHotItem(infoBean.hotKeywordList)
            // A fresh ArrayList copy replaces the adapter's data, so the adapter does not hold the
            // bean's own list.
            recommendAdapter.setNewInstance(arrayListOf<GameV2Bean>().apply {
                addAll(infoBean.productList)
            })
            // This runs on every delivery of search info, so a product is logged again each time a
            // new result arrives.
            infoBean.productList.forEach { item ->
                DebugLogger.EventBuilder(StringDecoder.lookupText(""))
                    .putString(StringDecoder.lookupText(""), StringDecoder.lookupText(""))
                    .putString(StringDecoder.lookupText(""), item.productName)
                    .putString(StringDecoder.lookupText(""), item.prdId)
                    .putString(StringDecoder.lookupText(""), item.productName)
                    .putInt(StringDecoder.lookupText(""), item.iconPictureId)
                    .putString(StringDecoder.lookupText(""), item.iconPictureName)
                    .send()
            }
        }
        // These loads are called after both observers are attached, so whatever they post reaches
        // the views above.
        searchViewModel.refreshHistory()
        searchViewModel.requestSearchInfo()
    }

    override fun initData() {
    }
}
