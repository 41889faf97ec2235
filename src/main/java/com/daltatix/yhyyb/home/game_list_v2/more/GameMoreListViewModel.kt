/*
 * Loads a game list for one category in pages and publishes each loaded page as a GameListState
 * through LiveData. It first pages through the category with fetchGameCenterPage. When the
 * category's last page arrives, it switches to fetchGameCenterFiltered and keeps paging with a
 * random seed. The page cursors, the mode and the seed live in the view model and carry over
 * between calls. A refresh call resets all of them.
 */
package com.daltatix.yhyyb.home.game_list_v2.more

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import com.lanmelor.TaskApi
import com.lanmelor.BaseItem2
import com.lanmelor.GameResultCallback
import com.lanmelor.GameV2ListItem
import com.lanmelor.Logger2
import com.lanmelor.StringLookup
import com.lanmelor.TypedItem2
import com.daltatix.yhyyb.bean.GameV2CategoryBean
import com.daltatix.yhyyb.bean.GameV2CenterBean
import kotlinx.coroutines.launch
import kotlin.coroutines.suspendCoroutine
import kotlin.coroutines.resume

class GameMoreListViewModel : ViewModel() {

    companion object {
        /**
         * Returns the instance kept by the given owner's ViewModelStore, so every caller using the
         * same owner shares one paging state.
         */
        fun obtain(viewModelStoreOwner: ViewModelStoreOwner): GameMoreListViewModel {
            return ViewModelProvider(viewModelStoreOwner).get(GameMoreListViewModel::class.java)
        }
    }

    /**
     * isNormalFirst is true only for the first category-mode page. hasMore tells the UI whether
     * another requestGameList call can return more items.
     */
    data class GameListState(
        val items: List<BaseItem2>,
        val isNormalFirst: Boolean,
        val hasMore: Boolean
    )

    private val gameListLiveData = MutableLiveData<GameListState>()

    /**
     * page holds the next category-mode page to fetch and pageMore holds the next filtered-mode
     * page, and each is advanced from the server's current value.
     */
    private var page = 1
    private var pageMore = 1
    private val pageSize = 10
    private var requestType = 1 // 1: 按分类分页, 2: 按随机种子分页
    /**
     * Stays empty until the first filtered response and is then replaced by each response's seed,
     * which is sent on the next filtered request.
     */
    private var randomSeed: String = ""

    fun getGameListLiveData(): MutableLiveData<GameListState> {
        return gameListLiveData
    }

    fun requestGameList(categoryBean: GameV2CategoryBean, isRefresh: Boolean) {
        viewModelScope.launch {
            Logger2.log(
                StringLookup.decode(""),
                StringLookup.decode("") + categoryBean.name + StringLookup.decode("") + page +
                    StringLookup.decode("") + pageSize + StringLookup.decode("") + isRefresh
            )
            // Resets happen inside the coroutine before the request, so a refresh always restarts
            // in category mode at page 1.
            if (isRefresh) {
                page = 1
                pageMore = 1
                requestType = 1
                randomSeed = ""
            }
            // Turns the callback into a suspending call. The callback must resume exactly once,
            // because a second resume throws and a missing resume leaves this coroutine suspended.
            val bean = suspendCoroutine<GameV2CenterBean?> { continuation ->
                if (requestType == 2) {
                    TaskApi.fetchGameCenterFiltered(
                        pageMore,
                        pageSize,
                        randomSeed,
                        false,
                        object : GameResultCallback<GameV2CenterBean?> {
                            override fun onResult(
                                success: Boolean,
                                data: GameV2CenterBean?,
                                run: String?,
                                msg: String?
                            ) {
                                // Failures resume with null, so the code below treats them like a
                                // missing response.
                                if (!success) {
                                    Logger2.log(
                                        StringLookup.decode(""),
                                        StringLookup.decode("") + msg + StringLookup.decode("") + categoryBean.name +
                                            StringLookup.decode("") + pageMore + StringLookup.decode("") + pageSize +
                                            StringLookup.decode("") + isRefresh
                                    )
                                    continuation.resume(null)
                                    return
                                }
                                continuation.resume(data)
                            }
                        })
                } else {
                    TaskApi.fetchGameCenterPage(
                        page,
                        pageSize,
                        categoryBean.type,
                        0,
                        object : GameResultCallback<GameV2CenterBean?> {
                            override fun onResult(
                                success: Boolean,
                                data: GameV2CenterBean?,
                                run: String?,
                                msg: String?
                            ) {
                                if (!success) {
                                    Logger2.log(
                                        StringLookup.decode(""),
                                        StringLookup.decode("") + msg + StringLookup.decode("") + categoryBean.name +
                                            StringLookup.decode("") + page + StringLookup.decode("") + pageSize +
                                            StringLookup.decode("") + isRefresh
                                    )
                                    continuation.resume(null)
                                    return
                                }
                                continuation.resume(data)
                            }
                        })
                }
            }
            if (bean != null) {
                val productPage = bean.productPage
                val allItems = mutableListOf<BaseItem2>()
                // A TypedItem2 is placed before the first non-empty filtered page only.
                if (requestType == 2 && pageMore == 1 && productPage.records.isNotEmpty()) {
                    allItems.add(TypedItem2())
                }
                productPage.records.forEachIndexed { _, gameBean ->
                    allItems.add(GameV2ListItem(gameBean, requestType))
                }
                // Evaluated before page is advanced below, so it reflects the page that was just
                // loaded.
                val isNormalFirst = requestType == 1 && page == 1
                // With pages = 3, responses with current 1 and 2 set page to 2 and 3. At current
                // 3, mode switches to 2 and hasMore stays true, so the next call fetches filtered
                // page 1.
                val hasMore = if (requestType == 1) {
                    if (productPage.current < productPage.pages) {
                        page = productPage.current + 1
                        true
                    } else {
                        requestType = 2
                        true
                    }
                } else {
                    pageMore = productPage.current + 1
                    randomSeed = bean.randomSeed
                    // Filtered mode ends only when a page comes back with no records.
                    bean.productPage.records.isNotEmpty()
                }

                gameListLiveData.value = GameListState(allItems, isNormalFirst, hasMore)
            } else if (requestType == 2 && pageMore == 1) {
                gameListLiveData.value = GameListState(mutableListOf(), false, false)
            }
        }
    }
}
