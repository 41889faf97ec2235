/*
 * Loads the reset list page by page through ApiClient's callback API and publishes each result as
 * a ResetListState on gameResetListLiveData. queryGameReset wraps the callback in
 * suspendCoroutine, so the page counter moves forward only after a response arrives, and a refresh
 * restarts from page 1. Each emitted state carries one page's items and the refresh flag.
 */
package com.daltatix.yhyyb.game.bussiness.activity.reset

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanmelor.ApiClient
import com.lanmelor.GameResetResponse
import com.lanmelor.ProductInfo2
import kotlinx.coroutines.launch
import kotlin.coroutines.suspendCoroutine

class GameResetViewModel : ViewModel() {

    data class ResetListState(
        val isRefreshFlag: Boolean,
        val itemList: MutableList<GameResetItem>,
        val resetCountValue: Int,
        val resetCountPerWeekValue: Int,
        val isHasMoreFlag: Boolean
    )

    data class GameResetItem(
        val record: ProductInfo2,
        var isSelected: Boolean
    )

    val gameResetListLiveData = MutableLiveData<ResetListState>()

    private var page = 1
    private val size = 10

    fun queryGameReset(isRefresh: Boolean) {
        viewModelScope.launch {
            if (isRefresh) {
                page = 1
            }
            val response = suspendCoroutine<GameResetResponse?> { continuation ->
                ApiClient.queryGameResetList(
                    page,
                    size,
                    QueryCallback(continuation)
                )
            }
            // A null response still emits an empty state with hasMore true and leaves page
            // unchanged, so the next load asks for the same page again.
            if (response == null) {
                gameResetListLiveData.value = ResetListState(
                    isRefresh,
                    ArrayList(),
                    0,
                    0,
                    true
                )
            } else {
                var hasMore = true
                // For example, page 2 of 5 sets page to 3 for the next call, while page 5 of 5
                // leaves page as it is and reports hasMore false.
                if (response.origin.page < response.origin.totalPages) {
                    page = response.origin.page + 1
                } else {
                    hasMore = false
                }
                // Every fetched record starts unselected; isSelected is a var so the list entries
                // can be toggled later.
                val itemList = arrayListOf<GameResetItem>().apply {
                    addAll(response.origin.items.map { GameResetItem(it, false) })
                }
                gameResetListLiveData.value = ResetListState(
                    isRefresh,
                    itemList,
                    response.resetCount,
                    response.resetCountPerWeek,
                    hasMore
                )
            }
        }
    }
}
