/*
 * Fetches the home-list data through callback-based TaskApi calls wrapped as suspend functions,
 * where any failure reads as null. A full refresh awaits each header request in turn, then posts
 * the anchors and sends the first page as a refresh segment. The header is posted last, and
 * further pages go through the same channel using a shared page counter. Recent play is also kept
 * locally so it can be refreshed or filtered without reloading the list.
 */
package com.daltatix.yhyyb.home.game_list_v2

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.daltatix.yhyyb.bean.GameV2BannerBean
import com.daltatix.yhyyb.bean.GameV2CategoryAreaResBean
import com.daltatix.yhyyb.bean.GameV2CenterBean
import com.daltatix.yhyyb.bean.GameV2RecentPlayBean
import com.daltatix.yhyyb.bean.GameV2SearchInfoBean
import com.lanmelor.BannerList
import com.lanmelor.BaseItem
import com.lanmelor.GameClassificationItem
import com.lanmelor.GameListItem
import com.lanmelor.HistoryRecord
import com.lanmelor.ItemInfo
import com.lanmelor.ItemList
import com.lanmelor.ItemListData
import com.lanmelor.RecommendResponse
import com.lanmelor.ResultCallback
import com.lanmelor.TaskApi
import com.lanmelor.TypedContent
import com.lanmelor.TypedPayload
import com.lanmelor.UpgradeConfig
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * 首页游戏列表的数据：头部（最近在玩、轮播、外跳玩法）、锚点分类、分段的游戏列表
 */
class GameListV2ViewModel : ViewModel() {

    /** 一段游戏列表数据，isRefresh 为第一页 */
    class Segment(val items: List<BaseItem>, val isRefresh: Boolean, val hasMore: Boolean)

    val gameList237HeaderLiveData = MutableLiveData<List<BaseItem>>()
    val gameList237AnchorLiveData = MutableLiveData<List<ItemInfo>>()
    /**
     * Unlimited buffer, so send never suspends and segments wait in order until the page collects
     * them.
     */
    val gameList237SegmentChannel = Channel<Segment>(Channel.UNLIMITED)
    val refreshRecentPlayLiveData = MutableLiveData<BaseItem>()
    val versionUpgradeLiveData = MutableLiveData<UpgradeConfig?>()
    val updateRemainSkipAdMillisLiveData = MutableLiveData<Long>()
    val gameSearchInfoLiveData = MutableLiveData<GameV2SearchInfoBean>()

    /**
     * Next page to request. It is reset to 1 on refresh and advanced only after a successful load,
     * so a failed page is requested again next time.
     */
    private var page = 1
    private val pageSize = 10
    private var recentPlay = ItemListData()

    /**
     * Suspends until the callback fires, then resumes with the data on success or null otherwise.
     * The callback must fire at most once, since a second resume throws.
     */
    private suspend fun <T> request(call: (ResultCallback<T?>) -> Unit): T? = suspendCoroutine { continuation ->
        call(object : ResultCallback<T?> {
            override fun onResult(success: Boolean, data: T?, code: String?, message: String?) {
                continuation.resume(if (success) data else null)
            }
        })
    }

    /** 首次进入：先查版本更新，结果（可为空）交给页面决定是否刷新列表 */
    fun gameListInitial(context: Context) {
        viewModelScope.launch {
            // A null result is posted as well, so the page hears back even when the check fails.
            versionUpgradeLiveData.value = request<UpgradeConfig> { TaskApi.fetchUpgradeConfig(it) }
        }
    }

    fun refreshGameList237() {
        viewModelScope.launch {
            val header = mutableListOf<BaseItem>()
            // A failed or empty request only leaves out its own header item; the rest still load.
            val recent = request<GameV2RecentPlayBean> { TaskApi.fetchRecentPlay(it) }
            recentPlay = ItemListData(data = recent?.records ?: emptyList())
            if (recentPlay.data.isNotEmpty()) header.add(recentPlay)
            val banners = request<GameV2BannerBean> { TaskApi.fetchBanners(it) }
            if (banners != null && banners.rotatingAreaList.isNotEmpty()) {
                header.add(ItemList(items = banners.rotatingAreaList.map { HistoryRecord(type = 5, bean = it) }))
            }
            request<RecommendResponse> { TaskApi.fetchRecommendResponse(it) }?.let { header.add(TypedContent(content = it)) }
            request<BannerList> { TaskApi.fetchBannerList(it) }?.takeIf { it.bannerList.isNotEmpty() }?.let { header.add(TypedPayload(payload = it)) }

            val areas = request<GameV2CategoryAreaResBean> { TaskApi.fetchCategoryAreas(it) }?.categoryList ?: emptyList()
            gameList237AnchorLiveData.value = areas.map { ItemInfo(it.id, it.name, 7) }
            page = 1
            val games = loadPage()
            // The refresh segment leads with one classification item per category area, followed
            // by the page's games: 3 areas and 10 games give 13 items.
            gameList237SegmentChannel.send(
                Segment(areas.map { GameClassificationItem(gameV2CategoryBean = it) } + games.first, true, games.second)
            )
            gameList237HeaderLiveData.value = header
        }
    }

    fun loadGameList237() {
        viewModelScope.launch {
            val games = loadPage()
            gameList237SegmentChannel.send(Segment(games.first, false, games.second))
        }
    }

    private suspend fun loadPage(): Pair<List<BaseItem>, Boolean> {
        val bean = request<GameV2CenterBean> { TaskApi.fetchGameCenterFiltered(page, pageSize, null, false, it) }
            ?: return emptyList<BaseItem>() to true
        // hasMore compares the current page with the page count: current 2 of 3 pages gives true,
        // and 3 of 3 gives false.
        val productPage = bean.productPage
        page++
        return productPage.records.map { GameListItem(gameV2Bean = it) } to (productPage.current < productPage.pages)
    }

    fun requestSearchInfo() {
        viewModelScope.launch {
            request<GameV2SearchInfoBean> { TaskApi.fetchSearchInfo(it) }?.let { gameSearchInfoLiveData.value = it }
        }
    }

    /** 回到首页时刷新最近在玩；force 时整个列表重新刷新 */
    fun refreshRecentPlayOnHomeResume(force: Boolean) {
        if (force) {
            refreshGameList237()
            return
        }
        viewModelScope.launch {
            // A failure keeps the last recent-play data without posting. Unlike the full refresh,
            // an empty list is still posted.
            val recent = request<GameV2RecentPlayBean> { TaskApi.fetchRecentPlay(it) } ?: return@launch
            recentPlay = ItemListData(data = recent.records)
            refreshRecentPlayLiveData.value = recentPlay
        }
    }

    fun deleteRecentlyPlay(prdId: String) {
        // Filters locally without any request: every entry with that prdId is dropped, and an
        // unknown id reposts the list unchanged.
        recentPlay = ItemListData(data = recentPlay.data.filter { it.prdId != prdId })
        refreshRecentPlayLiveData.value = recentPlay
    }
}
