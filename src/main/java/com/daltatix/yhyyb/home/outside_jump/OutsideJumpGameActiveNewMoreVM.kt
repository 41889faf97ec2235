/*
 * Loads paged records for a list screen and turns each page into display items, inserting a time
 * header item wherever a record's begin time differs from the one before it. requestList runs on
 * viewModelScope, turns the callback-based TaskApi.fetchPageResult into a suspend call and posts a
 * ListState to outsideJumpGameListLiveData. The page field keeps the next page number between
 * calls: a refresh resets it and each non-final page advances it.
 */
package com.daltatix.yhyyb.home.outside_jump

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanmelor.TaskApi
import com.lanmelor.BaseImgItem
import com.lanmelor.PageResult
import com.lanmelor.TimedRecord
import com.lanmelor.TypedContentItem
import kotlinx.coroutines.launch
import kotlin.coroutines.suspendCoroutine

class OutsideJumpGameActiveNewMoreVM : ViewModel() {

    var page = 1
    val pageSize = 10
    val outsideJumpGameListLiveData = MutableLiveData<ListState>()
    /**
     * lastBeginTime seeds the header check, so a page that continues the previous page's time
     * group gets no duplicate header; for records A, A, B with lastBeginTime A the items are
     * content, content, header B, content.
     */
    fun requestList(isRefresh: Boolean, lastBeginTime: String) {
        viewModelScope.launch {
            if (isRefresh) {
                page = 1
            }
            val result: PageResult? = suspendCoroutine { continuation ->
                TaskApi.fetchPageResult(page, pageSize, MApiCallback(continuation))
            }
            if (result != null) {
                var last = lastBeginTime
                val itemsToProcess = ArrayList<BaseImgItem>()

                // Insert a time header whenever the begin time changes
                result.records.forEach {
                    run {
                        if (it.beginTimeStr != last) {
                            last = it.beginTimeStr
                            itemsToProcess.add(TimedRecord(beginTimeStr = it.beginTimeStr))
                        }
                        itemsToProcess.add(TypedContentItem(content = it))
                    }
                }
                val result1 = itemsToProcess
                val list = ArrayList<BaseImgItem>()
                list.addAll(result1)
                // With current 2 of 3 pages, page becomes 3 and hasMore is true; on the last page,
                // page keeps its value and hasMore false is posted before returning.
                page = if (result.current < result.pages) {
                    result.current + 1
                } else {
                    outsideJumpGameListLiveData.value = ListState(isFirst = isRefresh, items = list, hasMore = false)
                    return@launch
                }
                outsideJumpGameListLiveData.value = ListState(isFirst = isRefresh, items = list, hasMore = true)
            } else {
                // A null result posts an empty list, hasMore echoes isRefresh, and page stays as
                // it was, so the same page is requested again.
                outsideJumpGameListLiveData.value = ListState(isFirst = isRefresh, items = ArrayList<BaseImgItem>(), hasMore = isRefresh)
            }
        }
    }

    data class ListState(
        val isFirst: Boolean,
        val items: List<BaseImgItem>,
        val hasMore: Boolean
    )

}
