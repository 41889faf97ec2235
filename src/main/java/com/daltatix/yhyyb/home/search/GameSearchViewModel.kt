/*
 * Keeps the state of one search flow: the keyword, the search type, the next page to fetch and a
 * generation counter. It turns callback-based TaskApi calls into suspending calls. refreshSearch
 * resets paging and starts a new generation. search then fetches one page, drops the response if a
 * newer search has begun, and publishes a SearchResult. On the first page, search also records the
 * keyword in history, switches the page and signals loading. History edits go through
 * AdStateManager and are republished by refreshHistory.
 */
package com.daltatix.yhyyb.home.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanmelor.AdStateManager
import com.lanmelor.DebugLogger
import com.lanmelor.GameItem3
import com.lanmelor.BaseItem2
import com.lanmelor.StringLookup
import com.lanmelor.TaskApi
import com.daltatix.yhyyb.bean.GameV2CenterBean
import com.daltatix.yhyyb.bean.GameV2SearchInfoBean
import kotlinx.coroutines.launch
import kotlin.coroutines.suspendCoroutine

class GameSearchViewModel : ViewModel() {

    /**
     * The next page to request. A value of 1 means the current keyword's first page is still to be
     * fetched.
     */
    private var page = 1

    private val pageSize = 10

    private var currentKeyword = ""

    private var currentSearchType = ""

    /**
     * Increased by each refreshSearch. A response is published only if this still equals the value
     * captured when its request started.
     */
    private var searchGeneration = 0

    data class SearchResult(
        val items: List<BaseItem2>,
        val firstPage: Boolean,
        val hasMore: Boolean
    )

    val gameSearchPageSwitchLiveData = MutableLiveData<Int>()

    val updateSearchKeywordInputLiveData = MutableLiveData<String>()

    val gameSearchHistoryLiveData = MutableLiveData<List<String>>()

    val gameSearchResultLiveData = MutableLiveData<SearchResult>()

    val gameSearchInfoLiveData = MutableLiveData<GameV2SearchInfoBean>()

    val gameSearchLoadingLiveData = MutableLiveData<Boolean>()

    /**
     * 请求搜索信息
     */
    fun requestSearchInfo() {
        viewModelScope.launch {
            // Suspends until the callback wrapper resumes the continuation. A null result leaves
            // gameSearchInfoLiveData unchanged.
            val r = suspendCoroutine<GameV2SearchInfoBean?> {
                TaskApi.fetchSearchInfo(SearchInfoCallback(it))
            }
            if (r != null) {
                gameSearchInfoLiveData.value = r
            }
        }
    }

    private fun search(keyword: String, searchType: String) {
        // Captured before the request so that it can be compared after the await at the check
        // below.
        val generation = searchGeneration
        viewModelScope.launch {
            // Only the first page records history, switches to the results page (value 2) and
            // shows loading. Later pages only append.
            if (page == 1) {
                AdStateManager.getInstance().addSearchWord(keyword)    //添加搜索记录
                refreshHistory()

                pageSwitch(2)
                gameSearchLoadingLiveData.value = true
            }

            val r = suspendCoroutine<GameV2CenterBean?> {
                TaskApi.fetchGameCenterByParams(page, pageSize, keyword, GameCenterCallback(it))
            }
            // A refreshSearch made while this request was pending makes its result stale, so it is
            // dropped without touching page or LiveData.
            if (generation != searchGeneration) return@launch

            if (r != null) {
                val productPage = r.productPage
                val items = ArrayList<BaseItem2>()
                productPage.records.forEach {
                    items.add(GameItem3(it))
                }
                val firstPage = (page == 1)
                // For example, current 2 of pages 5 gives hasMore, and page becomes 3. Current 5
                // of 5 gives no more, and page stays at 5.
                var hasMore = productPage.current < productPage.pages
                if (hasMore) {
                    page = productPage.current + 1
                }

                // firstPage was taken before page advanced, so the event is sent once per
                // refreshed search, with the keyword, the type and the total hit count.
                if (firstPage) {
                    DebugLogger.createEvent(StringLookup.lookupText(""))
                        .putString(
                            StringLookup.lookupText(""),
                            keyword
                        )
                        .putString(
                            StringLookup.lookupText(""),
                            searchType
                        )
                        .putInt(
                            StringLookup.lookupText(""),
                            r.productPage.total
                        )
                        .send()
                }

                gameSearchResultLiveData.value = SearchResult(items, firstPage, hasMore)
            } else {
                // On failure page is not advanced and hasMore stays true, so the next load-more
                // retries the same page.
                gameSearchResultLiveData.value = SearchResult(arrayListOf(), (page == 1), true)
            }
        }
    }

    /**
     * 继续搜索
     */
    fun continueSearch() {
        // Reuses the stored keyword, type and page, and does not change searchGeneration.
        search(currentKeyword, currentSearchType)
    }

    /**
     * 删除所有历史记录
     */
    fun deleteAllHistory() {
        AdStateManager.getInstance().clearSearchWords()
        refreshHistory()
    }

    /**
     * 删除单条历史记录
     */
    fun deleteHistory(keyword: String) {
        AdStateManager.getInstance().removeSearchWord(keyword)
        refreshHistory()
    }

    /**
     * 从历史记录中搜索
     */
    fun historySearch(keyword: String) {
        updateSearchKeywordInputLiveData.value = keyword    //更新输入框
        // Goes through refreshSearch so that history searches always start at page 1 with a new
        // generation.
        refreshSearch(keyword, StringLookup.lookupText(""))
    }

    /**
     * 热词搜索
     */
    fun hotSearch(keyword: String) {
        updateSearchKeywordInputLiveData.value = keyword
        refreshSearch(keyword, StringLookup.lookupText(""))
    }

    fun pageSwitch(type: Int) {
        gameSearchPageSwitchLiveData.value = type
    }

    /**
     * Republishes the current stored word list. It is called after every change made through
     * AdStateManager.
     */
    fun refreshHistory() {
        val historyList = AdStateManager.getInstance().searchWords
        this.gameSearchHistoryLiveData.value = historyList
    }

    /**
     * 从头开始搜索
     */
    fun refreshSearch(keyword: String, searchType: String) {
        // Reset and bump the generation before launching. An older response still in flight is
        // then discarded, and the new request counts as a first page.
        page = 1
        searchGeneration++
        currentKeyword = keyword
        currentSearchType = searchType
        search(currentKeyword, currentSearchType)
    }
}
