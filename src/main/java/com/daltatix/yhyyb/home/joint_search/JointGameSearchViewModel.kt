/*
 * Runs a keyword search against two paged sources and merges each page into one list of
 * HistoryRecord, posted as a SearchResult. refreshSearch resets the shared page and keyword and
 * increments a generation counter. continueSearch reuses the page and keyword. Any search whose
 * generation is stale when its responses arrive posts nothing. Search history is kept in
 * AdStateManager and re-read into gameSearchHistoryLiveData after every change.
 */
package com.daltatix.yhyyb.home.joint_search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanmelor.AdStateManager
import com.lanmelor.HistoryRecord
import com.lanmelor.ResultCallback
import com.lanmelor.SearchData
import com.lanmelor.SettingsHolder
import com.lanmelor.TaskApi
import com.daltatix.yhyyb.bean.GameV2CenterBean
import com.daltatix.yhyyb.bean.GameV2SearchInfoBean
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * 联合搜索：自有游戏（type 5）和外跳游戏（type 6）一起搜
 */
class JointGameSearchViewModel : ViewModel() {

    data class SearchResult(
        val items: MutableList<HistoryRecord>,
        val isRefresh: Boolean,
        val hasMore: Boolean
    )

    val gameSearchPageSwitchLiveData = MutableLiveData<Int>()
    val updateSearchKeywordInputLiveData = MutableLiveData<String>()
    val gameSearchHistoryLiveData = MutableLiveData<List<String>>()
    val gameSearchResultLiveData = MutableLiveData<SearchResult>()
    val gameSearchLoadingLiveData = MutableLiveData<Boolean>()
    val gameSearchInfoLiveData = MutableLiveData<GameV2SearchInfoBean>()
    val outsideGameSearchInfoLiveData = MutableLiveData<SearchData>()

    private var page = 1
    private val pageSize = 10
    private var currentKeyword = ""
    private var searchGeneration = 0

    /**
     * Turns a ResultCallback into a suspend call. A failure resumes with null, so callers cannot
     * tell it apart from a success that carries null.
     */
    private suspend fun <T> request(call: (ResultCallback<T?>) -> Unit): T? = suspendCoroutine { continuation ->
        call(object : ResultCallback<T?> {
            override fun onResult(success: Boolean, data: T?, code: String?, message: String?) {
                continuation.resume(if (success) data else null)
            }
        })
    }

    private fun search(keyword: String) {
        // Captured before launching. Example: refresh "a", then refresh "b" before "a" answers,
        // and the results for "a" are dropped at the generation check below.
        val generation = searchGeneration
        viewModelScope.launch {
            // Read when the coroutine starts. On page 1 the word is saved to history, the view is
            // switched with value 2 and loading is shown. The flag later tells the view to replace
            // its items rather than append.
            val firstPage = page == 1
            if (firstPage) {
                AdStateManager.getInstance().addSearchWord(keyword)
                refreshHistory()
                pageSwitch(2)
                gameSearchLoadingLiveData.value = true
            }
            // The two requests run one after the other with the same page number, and either may
            // come back null. If both fail, an empty list is posted with hasMore false.
            val games = request<GameV2CenterBean> { TaskApi.fetchGameCenterByParams(page, pageSize, keyword, it) }?.productPage
            val outside = request<SettingsHolder> { TaskApi.fetchSettingsHolder(page, pageSize, keyword, it) }?.getSettingsRef()
            if (generation != searchGeneration) return@launch
            val items = mutableListOf<HistoryRecord>()
            games?.records?.forEach { items.add(HistoryRecord(type = 5, bean = it)) }
            outside?.records?.forEach { items.add(HistoryRecord(type = 6, theme = it)) }
            // More remains if either source is short of its last page. For example, own games on
            // page 1 of 3 counts as more even when the other source has ended. Only in that case
            // does page advance.
            val hasMore = (games != null && games.current < games.pages) || (outside != null && outside.current < outside.pages)
            if (hasMore) page++
            gameSearchResultLiveData.value = SearchResult(items, firstPage, hasMore)
        }
    }

    fun refreshSearch(keyword: String) {
        page = 1
        searchGeneration++
        currentKeyword = keyword
        search(keyword)
    }

    /**
     * Does not change the generation, so a later refreshSearch still discards this result.
     */
    fun continueSearch() {
        search(currentKeyword)
    }

    /**
     * The keyword is pushed to the input first so the box shows the word being searched.
     */
    fun historySearch(keyword: String) {
        updateSearchKeywordInputLiveData.value = keyword
        refreshSearch(keyword)
    }

    fun deleteHistory(keyword: String) {
        AdStateManager.getInstance().removeSearchWord(keyword)
        refreshHistory()
    }

    fun deleteAllHistory() {
        AdStateManager.getInstance().clearSearchWords()
        refreshHistory()
    }

    fun refreshHistory() {
        gameSearchHistoryLiveData.value = AdStateManager.getInstance().searchWords
    }

    fun pageSwitch(type: Int) {
        gameSearchPageSwitchLiveData.value = type
    }

    /**
     * Posts only on success; a failed request leaves the previous value in place.
     */
    fun requestSearchInfo() {
        viewModelScope.launch {
            request<GameV2SearchInfoBean> { TaskApi.fetchSearchInfo(it) }?.let { gameSearchInfoLiveData.value = it }
        }
    }

    fun requestOutsideSearchInfo() {
        viewModelScope.launch {
            request<SearchData> { TaskApi.fetchSearchData(it) }?.let { outsideGameSearchInfoLiveData.value = it }
        }
    }
}
