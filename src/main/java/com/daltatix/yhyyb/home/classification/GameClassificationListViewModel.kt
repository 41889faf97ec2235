/*
 * Pages game products for one category in two phases: the regular list (request type 1), then
 * recommendations (type 2) once the list pages run out. The server's random seed is sent back with
 * each request. Each call launches a coroutine that turns the TaskApi callback into a suspend call
 * and emits one ListUiState per response through LiveData. A refresh resets all paging state and
 * bumps a generation counter, so responses to earlier requests are dropped. Page cursors move only
 * when a response arrives, so overlapping load-more calls request the same page.
 */
package com.daltatix.yhyyb.home.classification

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import com.lanmelor.GameItem
import com.lanmelor.BaseItem2
import com.lanmelor.TaskApi
import com.lanmelor.ViewType
import com.daltatix.yhyyb.bean.GameV2CenterBean
import kotlinx.coroutines.launch
import kotlin.coroutines.suspendCoroutine

/**
 * 游戏分类列表
 */
class GameClassificationListViewModel : ViewModel() {

    companion object {
        /**
         * ViewModelProvider returns the same instance for the same owner, so the fragment passing
         * itself always gets its own shared view model.
         */
        fun obtain(owner: ViewModelStoreOwner): GameClassificationListViewModel {
            return ViewModelProvider(owner)[GameClassificationListViewModel::class.java]
        }
    }

    /**
     * Holds only the latest page. The fragment decides whether to replace or append.
     */
    val classificationListLiveData = MutableLiveData<ListUiState>()

    /**
     * 列表页码，默认为第一页
     */
    private var pageList = 1

    /**
     * 推荐页码，默认为第一页
     */
    private var pageMore = 1

    /**
     * 请求的类型：1 列表，2 推荐
     */
    private var requestType = 1

    /**
     * The same page size is used in both phases.
     */
    private val pageSize = 10

    /**
     * 服务端下发的随机种子
     */
    private var randomSeed = ""

    /**
     * 刷新次数：刷新之前发出的请求，其结果不再使用
     */
    private var refreshGeneration = 0

    /**
     * 通过游戏厅的分类ID，查询游戏产品
     * @param categoryId 游戏厅分类ID
     * @param isRefresh 是否是刷新动作
     */
    fun queryProductInfoByCategory(
        categoryId: Int,
        isRefresh: Boolean
    ) {
        viewModelScope.launch {
            if (isRefresh) {
                pageList = 1
                pageMore = 1
                requestType = 1
                randomSeed = ""
                refreshGeneration++
            }
            // Captured before waiting, so a later refresh can be detected below.
            val generation = refreshGeneration
            val page = if (requestType == 1) {
                pageList
            } else {
                pageMore
            }
            val type = requestType
            // A null result ends the coroutine without emitting any state.
            val bean = suspendCoroutine<GameV2CenterBean?> { continuation ->
                TaskApi.fetchGameCenter(
                    categoryId,
                    page,
                    pageSize,
                    type,
                    randomSeed, GameCenterCallback(continuation)
                )
            } ?: return@launch
            // Example: a load-more captures generation 3, then a refresh raises it to 4, so the
            // load-more response is discarded.
            if (generation != refreshGeneration) return@launch
            val productPage = bean.productPage
            // 游戏产品Item数据（本轮的数据，可以为空）
            val list = mutableListOf<BaseItem2>()
            // The ViewType header is added only before the first non-empty recommendation page.
            if (type == 2 && pageMore == 1 && productPage.records.isNotEmpty()) {
                list.add(ViewType())
            }
            productPage.records.forEach {
                list.add(GameItem(it, type))
            }
            /**
             * 当前是否是 普通首页请求的第一页，而不是加载更多
             */
            val normalFirst = type == 1 && pageList == 1
            /**
             * 是否还有更多可以加载，默认值需要判断是否进行到了【猜你喜欢】环节
             */
            val hasMore = if (type == 1) {
                // normalFirst was computed above from pageList before this update. Type 1 always
                // reports hasMore: with current 1 of 3 pages, pageList becomes 2; with current 3
                // of 3, requestType switches to 2, so the next load-more asks for recommendation
                // page pageMore (1).
                if (productPage.current < productPage.pages) {
                    pageList = productPage.current + 1
                } else {
                    requestType = 2
                }
                true
            } else {
                // Recommendations end when current reaches pages. For example, an empty result
                // with pages 0 gives false at once.
                if (productPage.current >= productPage.pages) {
                    false
                } else {
                    pageMore = productPage.current + 1
                    true
                }
            }
            // Kept for the next request. A refresh clears it.
            randomSeed = bean.randomSeed
            classificationListLiveData.value = ListUiState(
                categoryId,
                type,
                list,
                normalFirst,
                hasMore
            )
        }
    }

    /**
     * One emitted page: its items, the request type, whether it starts a fresh list, and whether
     * more can load.
     */
    data class ListUiState constructor(
        val categoryId: Int,
        val type: Int,
        val itemList: MutableList<BaseItem2>,
        val normalFirst: Boolean,
        val hasMore: Boolean
    ) {
        /**
         * True for recommendation pages.
         */
        fun isLoadMoreType() = type == 2
    }

}
