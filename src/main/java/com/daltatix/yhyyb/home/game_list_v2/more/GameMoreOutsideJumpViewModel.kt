/*
 * Loads the paged list of category-10 games and exposes three things through separate LiveData:
 * the list, the withdraw amount, and single-game details. refreshGoodGameQuickBuckArea shares one
 * page counter between refresh and load-more calls. A call with no argument reads only the amount
 * and leaves the counter alone. A failed list request posts nothing, while a failed detail request
 * posts a failure Result.
 */
package com.daltatix.yhyyb.home.game_list_v2.more

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.bean.GameV2CenterBean
import com.lanmelor.ResultCallback
import com.lanmelor.TaskApi
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * 好游快赚（外跳游戏，分类10）：分页列表、提现金额和游戏详情
 */
class GameMoreOutsideJumpViewModel : ViewModel() {

    /**
     * Pairs the whole response with whether its product page is short of the last page.
     */
    class GoodGameQuickBuck(val centerBean: GameV2CenterBean, val hasMore: Boolean)

    /** needJump：由“去玩”按钮发起（未安装时） */
    class GoodGameQuickDetail(val itemData: GameV2Bean, val needJump: Boolean)

    companion object {
        private const val CATEGORY_OUTSIDE_JUMP = 10

        fun get(owner: ViewModelStoreOwner): GameMoreOutsideJumpViewModel =
            ViewModelProvider(owner)[GameMoreOutsideJumpViewModel::class.java]
    }

    val goodGameQuickBuckLiveData = MutableLiveData<GoodGameQuickBuck>()
    val goodGameQuickBuckDetailLiveData = MutableLiveData<Result<GoodGameQuickDetail>>()
    val goodGameQuickBuckAmountLiveData = MutableLiveData<Float>()

    private var page = 1
    private val pageSize = 10

    /**
     * 刷新（或加载下一页）好游快赚列表；不带参数时只刷新提现金额
     */
    fun refreshGoodGameQuickBuckArea(isRefresh: Boolean? = null) {
        viewModelScope.launch {
            // Both null and true request page 1, but only true resets the counter. False requests
            // the page stored after the last success.
            val requestPage = when (isRefresh) {
                null -> 1
                true -> { page = 1; 1 }
                false -> page
            }
            // On failure this resumes with null and the launch ends, posting nothing and leaving
            // page unchanged. The next load-more therefore asks for the same page again.
            val bean = suspendCoroutine<GameV2CenterBean?> { continuation ->
                TaskApi.fetchGameCenterPage(requestPage, pageSize, CATEGORY_OUTSIDE_JUMP, 0, object : ResultCallback<GameV2CenterBean?> {
                    override fun onResult(success: Boolean, data: GameV2CenterBean?, code: String?, message: String?) {
                        continuation.resume(if (success) data else null)
                    }
                })
            } ?: return@launch
            if (isRefresh == null) {
                goodGameQuickBuckAmountLiveData.value = bean.withdrawCardAmount
                return@launch
            }
            // Example: a successful load of page 2 stores 3; with current 2 of 3 pages, hasMore is
            // true.
            page = requestPage + 1
            val productPage = bean.productPage
            goodGameQuickBuckLiveData.value = GoodGameQuickBuck(bean, productPage.current < productPage.pages)
        }
    }

    fun requestGoodGameQuickDetail(prdId: String, needJump: Boolean = false) {
        TaskApi.fetchGame(prdId, object : ResultCallback<GameV2Bean?> {
            override fun onResult(success: Boolean, data: GameV2Bean?, code: String?, message: String?) {
                // postValue lets the result be posted from whatever thread runs the callback. A
                // failure carries the server message, which may be null.
                goodGameQuickBuckDetailLiveData.postValue(
                    if (success && data != null) Result.success(GoodGameQuickDetail(data, needJump))
                    else Result.failure(IllegalStateException(message))
                )
            }
        })
    }
}
