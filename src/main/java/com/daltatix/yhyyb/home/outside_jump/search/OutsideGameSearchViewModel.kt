/*
 * Runs a paged game search and publishes its state to the screen through LiveData. The hot,
 * history and default entry points put the keyword into the input, then call refreshSearch, which
 * resets paging and starts search. search turns the TaskApi callback into a suspend call with
 * suspendCoroutine and posts each page as a SearchResult. First-page searches also save the
 * keyword to recent games, refresh the history list, switch to page type 2 and show loading.
 * continueSearch reuses the stored keyword and the page advanced by the last result, so it depends
 * on an earlier refreshSearch.
 */
package com.daltatix.yhyyb.home.outside_jump.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanmelor.AdStateManager
import com.lanmelor.ProductInfo
import com.lanmelor.SearchData
import com.lanmelor.TaskApi
import kotlinx.coroutines.launch
import kotlin.coroutines.suspendCoroutine

class OutsideGameSearchViewModel : ViewModel() {

    val gameSearchPageSwitchLiveData = MutableLiveData<Int>()
    val updateSearchKeywordInputLiveData = MutableLiveData<String>()
    val gameSearchHistoryLiveData = MutableLiveData<List<String>>()
    val gameSearchResultLiveData = MutableLiveData<SearchResult>()
    val gameSearchInfoLiveData = MutableLiveData<SearchData>()
    val gameSearchLoadingLiveData = MutableLiveData<Boolean>()

    private var page = 1
    private val pageSize = 10

    private var currentKeyword: String = ""
    private var searchGeneration = 0

    private fun search(keyword: String) {
        // The generation is captured at launch so that a response arriving after a newer
        // refreshSearch can be recognised and dropped.
        val generation = searchGeneration
        viewModelScope.launch {
            if (page == 1) {
                AdStateManager.getInstance().addRecentGame(keyword)
                refreshHistory()
                pageSwitch(2)
                gameSearchLoadingLiveData.value = true
            }
            val result =
                suspendCoroutine { continuation ->
                    TaskApi.fetchSettingsHolder(page, pageSize, keyword, SearchResultCallback(continuation))
                }
            // Without this check, a slow reply for an old keyword could overwrite results for the
            // keyword typed later.
            if (generation != searchGeneration) return@launch
            if (result == null) {
                // page is not advanced here, so a later continueSearch asks for the same page
                // again.
                gameSearchResultLiveData.value = SearchResult(mutableListOf(), page == 1, true)
            } else {
                val pageData = result.getSettingsRef()
                val records = pageData.records
                val list = mutableListOf<ProductInfo>()
                list.addAll(records)
                val firstPage = page == 1
                // Example: current 2 of 5 pages gives true and sets page to 3; current 5 of 5
                // gives false, so page stays and hasMore is false.
                val toCurrentPage = pageData.current < pageData.pages
                if (toCurrentPage) {
                    page = pageData.current + 1
                }
                gameSearchResultLiveData.value = SearchResult(list, firstPage, toCurrentPage)
            }
        }
    }

    fun continueSearch() {
        search(currentKeyword)
    }

    fun defaultSearch(keyword: String) {
        updateSearchKeywordInputLiveData.value = keyword
        refreshSearch(keyword)
    }

    fun deleteAllHistory() {
        // 清空所有历史记录
        AdStateManager.getInstance().clearRecentGames()
        refreshHistory()
    }

    fun deleteHistory(keyword: String) {
        AdStateManager.getInstance().removeRecentGame(keyword)
        refreshHistory()
    }

    fun historySearch(keyword: String) {
        updateSearchKeywordInputLiveData.value = keyword
        refreshSearch(keyword)
    }

    fun hotSearch(keyword: String) {
        updateSearchKeywordInputLiveData.value = keyword
        refreshSearch(keyword)
    }

    fun pageSwitch(type: Int) {
        gameSearchPageSwitchLiveData.value = type
    }

    fun refreshHistory() {
        val items = AdStateManager.getInstance().recentGames
        gameSearchHistoryLiveData.value = items
    }

    fun refreshSearch(keyword: String) {
        // Resetting to 1 makes search take the first-page path: history update, page switch and
        // loading flag.
        page = 1
        searchGeneration++
        currentKeyword = keyword
        search(keyword)
    }

    fun requestSearchInfo() {
        viewModelScope.launch {
            var gameSearchInfo = suspendCoroutine { continuation ->
                TaskApi.fetchSearchData(RequestSearchInfoCallback(continuation))
            }
            if (gameSearchInfo != null) {
                gameSearchInfoLiveData.value = gameSearchInfo
            }
        }
    }

    data class SearchResult(
        val items: MutableList<ProductInfo>,
        val isFirstPage: Boolean,
        val hasMore: Boolean
    )

}
