/*
 * Shows the recommendation side of the guild search screen: a search-history strip, a paged list
 * of recommended guilds and an optional fixed activity banner. The view model comes from the
 * activity's ViewModelProvider, so it holds the history and recommendation state. User actions in
 * the history view and the list's load-more go to the view model, and its LiveData observers
 * redraw the views. initView sets up listeners, observers and the banner, then refreshes history.
 * initData asks for a recommendation page.
 */
package com.daltatix.yhyyb.home.outside_jump.guilds.search

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.biz.base.page.AbstractFragment
import com.lanmelor.AccountManager
import com.lanmelor.DebugLogger
import com.lanmelor.ImageLoader
import com.lanmelor.StringDecoder
import com.daltatix.yhyyb.databinding.PageOutsideGameGuildsSearchRecommendBinding
import com.daltatix.yhyyb.home.search.GameSearchAllDeleteDialog
import com.daltatix.yhyyb.home.search.GameSearchHistoryView
import com.daltatix.yhyyb.utils.WanUtil

/**
 * 搜索-推荐
 */
class OutsideGameGuildsSearchRecommendFragment :
    AbstractFragment<PageOutsideGameGuildsSearchRecommendBinding>() {

    /**
     * Uses the activity as the ViewModelProvider owner, so the result fragment in this package
     * gets the same instance and shares its LiveData.
     */
    internal val searchViewModel: OutsideGameGuildsSearchViewModel by lazy {
        ViewModelProvider(requireActivity())[OutsideGameGuildsSearchViewModel::class.java]
    }

    private val guildsRecommendAdapter by lazy { OutsideGameGuildsRecommendAdapter() }

    override fun getBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): PageOutsideGameGuildsSearchRecommendBinding {
        return PageOutsideGameGuildsSearchRecommendBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        // Taps and deletes do not change the view directly; they go to the view model, and the
        // history observer below redraws the list.
        binding.searchHistoryView.listener = (object : GameSearchHistoryView.Listener {
            override fun onItemClick(index: Int, key: String) {
                searchViewModel.historySearch(key)
            }

            override fun onItemDelete(index: Int, key: String) {
                searchViewModel.deleteHistory(key)
            }

            override fun onDeleteAll() {
                // All history is cleared only from the dialog's callback, so dismissing the dialog
                // keeps it.
                GameSearchAllDeleteDialog.show(requireContext()) {
                    searchViewModel.deleteAllHistory()
                }
            }
        })
        binding.rvRecommendGuilds.adapter = guildsRecommendAdapter
        binding.rvRecommendGuilds.layoutManager = LinearLayoutManager(requireContext())
        // Each load-more asks the view model for another page; the recommend observer below
        // appends it.
        guildsRecommendAdapter.loadMoreModule.setOnLoadMoreListener {
            searchViewModel.guildsRecommendList()
        }

        // An empty history hides the view and also turns edit mode off before the items are
        // refreshed.
        searchViewModel.getGameSearchHistoryLiveData().observe(this) {
            if (it.isNotEmpty()) {
                binding.searchHistoryView.isVisible = true
            } else {
                binding.searchHistoryView.isVisible = false
                binding.searchHistoryView.switchEditMode(false)
            }
            binding.searchHistoryView.refreshHistoryItem(it)
        }

        // An empty adapter means nothing is shown yet, so the page replaces the data; otherwise it
        // is appended. For example, a first page of 10 guilds gives 10 rows, and a second page of
        // 10 gives 20. hasMore picks loadMoreComplete, which allows further loads, or loadMoreEnd.
        searchViewModel.getGuildRecommendListLiveData().observe(this) { page ->
            if (guildsRecommendAdapter.data.isEmpty()) {
                guildsRecommendAdapter.setNewInstance(page.guilds)
            } else {
                guildsRecommendAdapter.addData(page.guilds)
            }
            if (page.hasMore) {
                guildsRecommendAdapter.loadMoreModule.loadMoreComplete()
            } else {
                guildsRecommendAdapter.loadMoreModule.loadMoreEnd()
            }
        }

        // 加载固定活动
        val adConfig = AccountManager.getInstance().adConfig
        // Becomes true only when a matching activity is found while the fragment has a context;
        // otherwise the banner is hidden below.
        var hasFixActivity = false
        adConfig?.let {
            // Only the first entry in the activity list for which isTypeOne returns true is used.
            val activityTokenItem = it.acitivityList.firstOrNull { item ->
                item.isTypeOne()
            }
            activityTokenItem?.let { item ->
                if (context != null) {
                    hasFixActivity = true
                    ImageLoader.loadImage(binding.itemGameImg, item.pictureUrl)
                    // On click, posts a web request for the item's link and sends a tracking
                    // event; a detached fragment makes the click do nothing.
                    binding.itemGameImg.setOnClickListener {
                        context?.let { ctx ->
                            WanUtil.postWebRequest(
                                ctx,
                                item.linkUrl,
                                StringDecoder.decode("")
                            )
                            DebugLogger.EventBuilder(
                                StringDecoder.decode("")
                            )
                                .putString(
                                    StringDecoder.decode(""),
                                    StringDecoder.decode("")
                                )
                                .putString(
                                    StringDecoder.decode(""),
                                    StringDecoder.decode("")
                                )
                                .send()
                        }
                    }
                }
            }
        }
        // Covers a null adConfig, no matching activity, or a null context.
        if (!hasFixActivity) {
            binding.itemGameImg.isGone = true
        }

        // Loads stored history so the history observer can show or hide the strip.
        searchViewModel.refreshHistory()
    }

    override fun initData() {
        // The requested page comes back through the recommendation observer set up in initView.
        searchViewModel.guildsRecommendList()
    }
}
