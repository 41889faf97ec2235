/*
 * Holds the state of a guild search screen and exposes each part as LiveData: search history,
 * result list, page switching, loading flag and a paged recommendation list. A search, whether
 * typed or picked from history, adds the keyword to the recent list kept by AdStateManager,
 * refreshes the history and switches the page to 2. It then waits on TaskApi's callback as a
 * suspended coroutine and posts the guilds it returns. A generation counter, bumped by
 * refreshSearch, lets only the newest search publish its result. Recommendations keep their own
 * page cursor, which moves forward only when the server reports that more pages remain.
 */
package com.daltatix.yhyyb.home.outside_jump.guilds.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanmelor.AdStateManager
import com.lanmelor.ResultCallback
import com.lanmelor.GuildInfo
import com.lanmelor.GuildListResponse
import com.lanmelor.PageResponse
import com.lanmelor.RoomInfo2
import com.lanmelor.TaskApi
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class OutsideGameGuildsSearchViewModel : ViewModel() {

    /**
     * Holds the page index that observers switch to; search always posts 2.
     */
    private val gameSearchPageSwitchLiveData = MutableLiveData<Int>()

    fun getGameSearchPageSwitchLiveData(): MutableLiveData<Int> = gameSearchPageSwitchLiveData

    fun pageSwitch(type: Int) {
        gameSearchPageSwitchLiveData.value = type
    }

    private val updateSearchKeywordInputLiveData = MutableLiveData<String>()

    fun getUpdateSearchKeywordInputLiveData(): MutableLiveData<String> =
        updateSearchKeywordInputLiveData

    private val gameSearchHistoryLiveData = MutableLiveData<List<String>>()

    fun getGameSearchHistoryLiveData(): MutableLiveData<List<String>> = gameSearchHistoryLiveData

    /**
     * Reads the recent list from AdStateManager on each call, so every history change has to be
     * followed by this call before observers see it.
     */
    fun refreshHistory() {
        val list: MutableList<String> =
            AdStateManager.getInstance().getRecentVideos()
        gameSearchHistoryLiveData.value = list
    }

    fun deleteHistory(keyword: String) {
        AdStateManager.getInstance().removeRecentVideo(keyword)
        refreshHistory()
    }

    fun deleteAllHistory() {
        AdStateManager.getInstance().clearRecentVideos()
        refreshHistory()
    }

    /**
     * Copies the tapped keyword into the input field before searching.
     */
    fun historySearch(keyword: String) {
        updateSearchKeywordInputLiveData.value = keyword
        refreshSearch(keyword)
    }

    private var currentKeyword: String = ""
    /**
     * refreshSearch increments this once per search. Each search captures the value at launch and
     * drops its result if the value has changed since.
     */
    private var searchGeneration = 0
    private val gameSearchResultLiveData = MutableLiveData<List<GuildInfo>>()

    fun getGameSearchResultLiveData(): MutableLiveData<List<GuildInfo>> = gameSearchResultLiveData

    fun refreshSearch(keyword: String) {
        // Must run before search so that the generation it captures belongs to this request.
        searchGeneration++
        currentKeyword = keyword
        search(keyword)
    }

    private val gameSearchLoadingLiveData = MutableLiveData<Boolean>()

    fun getGameSearchLoadingLiveData(): MutableLiveData<Boolean> = gameSearchLoadingLiveData

    private fun search(keyword: String) {
        val generation = searchGeneration
        viewModelScope.launch {

            AdStateManager.getInstance().addRecentVideo(keyword)

            refreshHistory()

            pageSwitch(2)

            gameSearchLoadingLiveData.value = true

            // Bridges the callback API into the coroutine. A failed call resumes with null, which
            // becomes an empty result list below.
            val data = suspendCoroutine<GuildListResponse?> { continuation ->
                TaskApi.fetchGuildListResponse(keyword, object : ResultCallback<GuildListResponse?> {
                    override fun onResult(success: Boolean, data: GuildListResponse?, code: String?, message: String?) {
                        continuation.resume(if (success) data else null)
                    }
                })
            }
            // Example: searching "a" (generation 1) and then "ab" (generation 2) before the first
            // reply arrives; the "a" reply sees 1 != 2 and is dropped.
            if (generation != searchGeneration) return@launch

            val guilds = data?.guildList ?: emptyList()
            gameSearchResultLiveData.value = guilds

        }
    }

    data class GuildRecommendItem(val guild: RoomInfo2, var selected: Boolean = false)

    data class GuildRecommendPage(val guilds: MutableList<GuildRecommendItem>, val hasMore: Boolean)

    /**
     * 1-based page to request next. It only advances when a page reports that more remain, so
     * after a failed or last page the next call requests the same page again.
     */
    private var guildsRecommendPage = 1
    private val guildsRecommendPageSize: Int = 10
    private val guildRecommendListLiveData = MutableLiveData<GuildRecommendPage>()

    fun getGuildRecommendListLiveData(): MutableLiveData<GuildRecommendPage> =
        guildRecommendListLiveData

    fun guildsRecommendList() {
        viewModelScope.launch {

            val pageData = suspendCoroutine<PageResponse?> { coroutine ->
                TaskApi.fetchPageResponse(
                    guildsRecommendPage,
                    guildsRecommendPageSize,
                    object : ResultCallback<PageResponse?> {
                        override fun onResult(success: Boolean, data: PageResponse?, code: String?, message: String?) {
                            coroutine.resume(if (success) data else null)
                        }
                    })
            }

            pageData?.let { page ->
                val guilds = arrayListOf<GuildRecommendItem>()
                val pageInfo = page.pageInfo
                val records = pageInfo.records
                // Every record starts unselected.
                val tagsSource = records.map { guild -> GuildRecommendItem(guild, false) }
                guilds += tagsSource
                // Example: current 2 and pages 3 set the cursor to 3 with hasMore true; current 3
                // and pages 3 leave the cursor unchanged with hasMore false.
                val hasMore = if (pageInfo.current < pageInfo.pages) {
                    guildsRecommendPage = pageInfo.current + 1
                    true
                } else {
                    false
                }
                guildRecommendListLiveData.value = GuildRecommendPage(guilds, hasMore)
            } ?: run {
                // no data
                guildRecommendListLiveData.value = GuildRecommendPage(arrayListOf(), true)
            }
        }
    }
}
