/*
 * Loads one page of a categorised game list and publishes it as a GameListState through
 * outsideJumpGameListLiveData. Each call runs a coroutine that awaits TaskApi callbacks in turn:
 * the game page first, then, only for the first page of category -1, an activity list and a
 * product list. The fields page and randomSeed carry paging state from one call to the next, and a
 * refresh resets them. The fetched records are wrapped into category-specific BaseImgItem
 * subclasses before the state is posted.
 */
package com.daltatix.yhyyb.home.outside_jump

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import com.lanmelor.AccountManager
import com.lanmelor.ActivityList
import com.lanmelor.BaseImgItem
import com.lanmelor.ConfigBundle
import com.lanmelor.ConfigUpdatedEvent
import com.lanmelor.ResultCallback
import com.lanmelor.IntTypeItem
import com.lanmelor.PayloadItem
import com.lanmelor.ProductListInfo
import com.lanmelor.TaskApi
import com.lanmelor.TimedRecord
import com.lanmelor.TypedItem
import com.lanmelor.TypedPayload2
import com.lanmelor.TypedPayload3
import com.lanmelor.TypedContentItem
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 *
 *热门推荐页面
 */
class OutsideJumpGameListViewModel : ViewModel() {

    /**
     * isFirst receives the isRefresh flag, so the observer can tell whether to replace the list or
     * append to it.
     */
    data class GameListState(
        val classifyId: Long,
        val isFirst: Boolean,
        val list: List<BaseImgItem>,
        val hasMore: Boolean
    )

    val outsideJumpGameListLiveData = MutableLiveData<GameListState>()

    /**
     * Next page to request. It is reset to 1 on refresh and advanced from the server's current
     * page after each successful load.
     */
    private var page = 1
    private val pageSize = 10
    /**
     * Value passed back to fetchConfigBundle on each request. It is taken from the previous
     * response's name and cleared on refresh.
     */
    private var randomSeed = ""

    companion object {
        fun getInstance(vmStoreOwner: ViewModelStoreOwner): OutsideJumpGameListViewModel {
            return ViewModelProvider(vmStoreOwner).get(OutsideJumpGameListViewModel::class.java)
        }
    }

    /**
     * lastBeginTime is the last time-group label already shown, so a load-more call for category 0
     * does not repeat that header.
     */
    fun requestHotRecommendArea(classifyId: Long, isRefresh: Boolean, lastBeginTime: String) {
        // 调用 API 方法获取游戏列表数据
        viewModelScope.launch {
            var newLastBeginTime = lastBeginTime
            // The reset happens inside the coroutine, before the fetch reads page and randomSeed.
            if (isRefresh) {
                page = 1
                randomSeed = ""
            }
            //依次拉取游戏列表、活动和商品数据
            val gameListData = suspendCoroutine { cont: Continuation<ConfigBundle?> ->
                TaskApi.fetchConfigBundle(classifyId, page, pageSize, randomSeed, object : ResultCallback<ConfigBundle?> {
                    override fun onResult(success: Boolean, data: ConfigBundle?, code: String?, message: String?) {
                        // Resumes with data whatever the value of success, so a failed request
                        // surfaces as null.
                        cont.resume(data)
                    }
                }
                )
            }
            // Only the first page of category -1 carries activities, and the same condition guards
            // the product request.
            val activityList = if (page == 1 && classifyId == -1.toLong()) {
                suspendCoroutine { cont: Continuation<ActivityList?> ->
                    TaskApi.fetchActivityList(object : ResultCallback<ActivityList?> {
                        override fun onResult(success: Boolean, data: ActivityList?, code: String?, message: String?) {
                            cont.resume(data)
                        }
                    })
                }
            } else {
                null
            }
            if (activityList != null) {
                // The activity list is stored and ConfigUpdatedEvent is posted even when the
                // game-list request itself came back null.
                AccountManager.getInstance().setAdConfig(activityList)
                EventBus.getDefault().post(ConfigUpdatedEvent())
            }
            val activityItem = activityList?.let { PayloadItem(payload = it) }

            val productList = if (page == 1 && classifyId == -1.toLong()) {
                suspendCoroutine { cont: Continuation<ProductListInfo?> ->
                    TaskApi.uploadInstalledApps(object : ResultCallback<ProductListInfo?> {
                        override fun onResult(success: Boolean, data: ProductListInfo?, code: String?, message: String?) {
                            cont.resume(data)
                        }
                    })
                }
            } else {
                null
            }
            val productListItem = if (productList != null) TypedPayload2(payload = productList) else null
            if (gameListData != null) {
                //整合item数据
                val list = mutableListOf<BaseImgItem>()
                when (classifyId) {
                    -1.toLong() -> {//首页附带活动和商品数据
                        if (activityItem != null) {
                            list.add(activityItem)
                        }
                        if (productListItem != null) {
                            list.add(productListItem)
                        }
                        list.addAll(gameListData.params.records.map { TypedItem(payloadData = it) })
                    }

                    // Starting from lastBeginTime A, records with begin times A, A, B produce
                    // item, item, header B, item.
                    0.toLong() -> {//开始时间变化时插入时间分组
                        list.addAll(gameListData.params.records.flatMap {
                            val newList = mutableListOf<BaseImgItem>()
                            if (it.beginTimeStr != newLastBeginTime) {
                                newLastBeginTime = it.beginTimeStr
                                newList.add(TimedRecord(beginTimeStr = it.beginTimeStr))
                            }
                            newList.add(TypedContentItem(content = it))
                            newList
                        })
                    }

                    -2.toLong() -> {//第一页带头部
                        // Uses the page value that was requested, because page is only advanced
                        // further down.
                        if (page == 1) {
                            list.add(IntTypeItem())
                        }
                        list.addAll(gameListData.params.records.map { TypedPayload3(payload = it) })
                    }

                    else -> {//普通分类
                        list.addAll(gameListData.params.records.map { TypedContentItem(content = it) })
                    }
                }

                // With current 2 and pages 5, page becomes 3 and hasMore is true. With current 5
                // and pages 5, page is left unchanged.
                val hasMore = if (gameListData.params.current < gameListData.params.pages) {
                    page = gameListData.params.current + 1
                    true
                } else {
                    false
                }
                randomSeed = gameListData.name
                outsideJumpGameListLiveData.value = GameListState(
                    classifyId,
                    isRefresh,
                    list,
                    hasMore,
                )
            } else {
                // On a null response the list is empty and hasMore equals isRefresh: true after a
                // refresh, false on load-more.
                outsideJumpGameListLiveData.value = GameListState(
                    classifyId,
                    isRefresh,
                    mutableListOf(),
                    isRefresh,
                )
            }
        }
    }

}
