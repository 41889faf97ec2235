/*
 * Shows a drawer of reward rows: the user's balance, prop cards, server-sent activity items and a
 * recommended-product entry. Each row source is a callback request wrapped in a suspend function,
 * and the requests are awaited one after another inside a main-thread coroutine before the adapter
 * list is replaced. initialRefresh builds the full list and may open the redeem flow once per day
 * per activity type. Each show calls secondRefresh, which refetches everything except
 * recommendations and reuses the previously loaded ConfigHolder row. gameAppId and gameAppName
 * should be set before refreshing, because the product request and analytics read them.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.annotation.SuppressLint
import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.DrawerPopupView
import com.lanmelor.AnalyticsReporter
import com.lanmelor.ApiClient
import com.lanmelor.ApiClient.ResultCallback
import com.lanmelor.BaseResponse
import com.lanmelor.CacheEntry
import com.lanmelor.ConfigHolder
import com.lanmelor.DebugLogger2
import com.lanmelor.GamePropsInfo
import com.lanmelor.GameSettingsStore
import com.lanmelor.ProductInfo2
import com.lanmelor.ProductList
import com.lanmelor.QuotaInfo
import com.lanmelor.RedBagStatus
import com.lanmelor.SignInData
import com.lanmelor.SignInInfo
import com.lanmelor.StatisticianLocator
import com.lanmelor.StringDecoder
import com.lanmelor.UserInfo2
import com.lanmelor.UserProfile
import com.lanmelor.VipAdCardList
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.container.props.getPropsSceneManager
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessEnhancedRedpacketSiderbarBinding
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.json.JSONObject

/**
 * 游戏内红包提现抽屉侧边栏
 */
@SuppressLint("ViewConstructor")
class GameEnhancedRedPacketSidebar(
    context: Context,
    internal val callback: SidebarListener,
) : DrawerPopupView(context) {

    private var binding: WanGameBusinessEnhancedRedpacketSiderbarBinding? = null

    /**
     * Built lazily with this sidebar, so the adapter callback can reach the host listener, the
     * adapter data, the game ids and the redeem deeplink.
     */
    internal val adapter by lazy {
        GameEnhancedRedPacketSidebarAdapter(SidebarAdapterCallback(context, this))
    }

    /**
     * Coroutines launched here run on the main dispatcher, so adapter mutations stay on the UI
     * thread; only dispose cancels the scope.
     */
    private val mainScope = MainScope()

    var gameAppId: String = ""

    var gameAppName: String = ""

    var redeemQqDeeplink: String = ""

    override fun getImplLayoutId() = R.layout.wan_game_business_enhanced_redpacket_siderbar

    override fun onCreate() {
        super.onCreate()
        // The exit button forwards to the listener's onExchangeClick and then closes the drawer.
        WanGameBusinessEnhancedRedpacketSiderbarBinding.bind(popupImplView).also {
            it.rvSideBar.layoutManager = LinearLayoutManager(context)
            it.rvSideBar.adapter = adapter

            it.tvExitGame.setOnClickListener { _ ->
                callback.onExchangeClick()
                dismiss()
            }
        }
    }

    override fun beforeShow() {
        super.beforeShow()
        // Runs on every show, so the balance, props and activities are refetched each time the
        // drawer opens.
        secondRefresh()
    }

    private fun secondRefresh() {
        // Each refresh call suspends until its callback arrives before the next request starts, so
        // the total wait is the sum of the three requests.
        mainScope.launch {
            val newData = mutableListOf<BaseResponse>()
            val oldData = adapter.data

            val userInfo = refreshQuota()
            val propsInfo = refreshProps()
            val activityList = refreshHotActivityList()
            // Recommendations are not refetched here; the ConfigHolder from the previous list is
            // carried over, and if the list has none the new list has no recommendation row.
            val oldConfig = oldData.find { item -> item is ConfigHolder }

            newData.add(userInfo)
            // The props row is added only when the server cards plus the saved props give at least
            // one entry.
            if (propsInfo.gamePropsPos.isNotEmpty()) newData.add(propsInfo)
            newData.addAll(activityList)
            if (oldConfig != null) newData.add(oldConfig)
            // Final order is user row, optional props row, activities, then the optional
            // recommendation row.
            adapter.setNewInstance(newData)
        }
    }

    override fun doAfterShow() {
        super.doAfterShow()

        val payload = JSONObject().apply {
            put(StringDecoder.decode(""), StringDecoder.decode(""))
            put(StringDecoder.decode(""), gameAppId)
            put(StringDecoder.decode(""), gameAppName)
        }
        AnalyticsReporter.trackJson(StringDecoder.decode(""), payload)
    }

    override fun onShow() {
        super.onShow()
        // The statistician is looked up by the context's string form; the scene acquired here is
        // released in onDismiss, and both are skipped when no statistician is registered.
        val statistician = StatisticianLocator.getStatistician(context.toString())
        statistician?.acquireScene(StringDecoder.decode(""))
    }

    override fun onDismiss() {
        super.onDismiss()

        val statistician = StatisticianLocator.getStatistician(context.toString())
        statistician?.releaseScene(StringDecoder.decode(""))
    }

    fun dispose() {
        // Once cancelled, later refresh or update calls launch into a cancelled scope and their
        // bodies do not run.
        mainScope.cancel()
    }

    /**
     * 更新用户信息
     */
    fun updateUserInfo(userInfo: UserProfile) {
        // Mutates the existing UserInfo2 object in place; if the list has no UserInfo2 row yet,
        // nothing changes.
        mainScope.launch {
            val data = adapter.data
            val index = data.indexOfFirst { it is UserInfo2 }
            if (index >= 0) {
                val updated = data[index]
                if (updated is UserInfo2) {
                    updated.nickname = userInfo.nickname
                    updated.headPortrait = userInfo.headPortrait

                    data[index] = updated
                    // Rebinds only that row, so the rest of the list keeps its state.
                    adapter.notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * 刷新兑换成功后余额
     */
    fun refreshOnRedeemSuccess() {
        mainScope.launch {
            val oldData = adapter.data
            // Only the quota is refetched; the user row is replaced by a fresh UserInfo2 whose
            // name and avatar are read again from the ad handler.
            val userInfo = refreshQuota()
            val userIndex = oldData.indexOfFirst { it is UserInfo2 }
            if (userIndex >= 0) {
                oldData[userIndex] = userInfo
                adapter.notifyItemChanged(userIndex)
            }
        }
    }

    fun initialRefresh() {
        mainScope.launch {
            val newData = mutableListOf<BaseResponse>()
            val userInfo = refreshQuota()
            val propsInfo = refreshProps()
            val activityList = refreshHotActivityList()
            // The only place recommendations are fetched; secondRefresh depends on this row
            // already being in the list.
            val recommendData = refreshRecommendProduct()

            newData.add(userInfo)
            if (propsInfo.gamePropsPos.isNotEmpty()) newData.add(propsInfo)
            newData.addAll(activityList)
            newData.add(recommendData)
            adapter.setNewInstance(newData)

            //是否需要自动领取奖励
            activityList.forEach { entity ->
                when (entity) {
                    is RedBagStatus -> {
                        // A status of 1 with the prompt enabled and a new day saves today's date
                        // first, so later refreshes on the same day skip it, and then opens the
                        // redeem flow; each of the three types keeps its own date, so one refresh
                        // can trigger up to three onRedeemClick calls.
                        if (entity.todayReceiveStatus == 1 && GameSettingsStore.isRedBagPromptEnabled() && GameSettingsStore.isDateChanged()) {
                            GameSettingsStore.saveCurrentDate()
                            callback.onRedeemClick()
                        }
                    }

                    is SignInData -> {
                        // Same rule as the red-bag case, checked against the sign-in flag and its
                        // own stored date.
                        if (entity.todaySignInStatus == 1 && GameSettingsStore.isSignInPromptEnabled() && GameSettingsStore.isDateChangedSecond()) {
                            GameSettingsStore.saveCurrentDateSecond()
                            callback.onRedeemClick()
                        }
                    }

                    is SignInInfo -> {
                        // Same rule again, using the separate flag and date kept for SignInInfo.
                        if (entity.todaySignInStatus == 1 && GameSettingsStore.isSignInInfoPromptEnabled() && GameSettingsStore.isDateChangedAlt()) {
                            GameSettingsStore.saveCurrentDateAlt()
                            callback.onRedeemClick()
                        }
                    }
                }
            }
        }
    }

    private suspend fun refreshRecommendProduct(): ConfigHolder {
        // The coroutine resumes only when ApiClient invokes onResult.
        return suspendCoroutine { cont ->
            ApiClient.fetchProductList(gameAppId, object : ResultCallback<ProductList?> {
                override fun onResult(success: Boolean, data: ProductList?, code: String?, msg: String?) {
                    if (success && data != null) {
                        cont.resume(ConfigHolder(data))
                    } else {
                        DebugLogger2.instance.info(StringDecoder.decode("") + (msg ?: ""))
                        // On failure an empty ConfigHolder is still returned, so the list keeps a
                        // recommendation slot.
                        cont.resume(ConfigHolder())
                    }
                }
            })
        }
    }

    private suspend fun refreshQuota(): UserInfo2 {
        return suspendCoroutine { cont ->
            ApiClient.fetchQuotaInfo(object : ResultCallback<QuotaInfo?> {
                override fun onResult(success: Boolean, data: QuotaInfo?, code: String?, msg: String?) {
                    // When the ad handler or its user info is null, the name and avatar become
                    // empty strings.
                    val userInfo = GameBusinessSdk.getAdHandler()?.getUserInfo()
                    if (success && data != null) {
                        cont.resume(
                            UserInfo2(
                                nickname = userInfo?.nickname ?: "",
                                headPortrait = userInfo?.headPortrait ?: "",
                                cashQuota = data.cashQuota,
                                redBagQuota = data.redBagQuota,
                                originCashQuota = data.cashQuota,
                                originRedBagQuota = data.redBagQuota,
                            )
                        )
                    } else {
                        DebugLogger2.instance.info(StringDecoder.decode("") + (msg ?: ""))
                        // On failure only the name fields are set, and the quotas keep UserInfo2's
                        // defaults.
                        cont.resume(
                            UserInfo2(
                                nickname = userInfo?.nickname ?: "",
                                headPortrait = userInfo?.headPortrait ?: "",
                            )
                        )
                    }
                }
            })
        }
    }

    private suspend fun refreshProps(): GamePropsInfo {
        return suspendCoroutine { cont ->
            ApiClient.fetchVipAdCards(object : ResultCallback<VipAdCardList?> {
                override fun onResult(success: Boolean, data: VipAdCardList?, code: String?, msg: String?) {
                    // The success flag is not checked; null data simply gives no server cards.
                    val quotaList = data?.vipAdCardInfoVOList ?: emptyList()
                    val remainPropsList = quotaList.map { item -> CacheEntry.create(item) }
                    val props = getPropsSceneManager(context.toString())?.loadSavedProps() ?: emptyList()

                    // Server cards come first and saved props after; for example, 2 cards plus 1
                    // saved prop give 3 entries in that order.
                    val combined = mutableListOf<CacheEntry>().apply {
                        addAll(remainPropsList)
                        addAll(props)
                    }
                    cont.resume(GamePropsInfo(combined))
                }
            })
        }
    }

    private suspend fun refreshHotActivityList(): List<BaseResponse> {
        return suspendCoroutine { cont ->
            ApiClient.fetchItemList(object : ResultCallback<List<BaseResponse>?> {
                override fun onResult(success: Boolean, data: List<BaseResponse>?, code: String?, msg: String?) {
                    if (!success) {
                        DebugLogger2.instance.info(StringDecoder.decode("") + (msg ?: ""))
                    }
                    // A failure is logged, but the coroutine still resumes with whatever data came
                    // back, or an empty list.
                    cont.resume(data ?: emptyList())
                }
            })
        }
    }

    companion object {
        /**
         * Wraps the given sidebar in an XPopup drawer that closes when the user taps outside it.
         */
        fun show(context: Context, sidebar: GameEnhancedRedPacketSidebar) {
            XPopup.Builder(context)
                .dismissOnTouchOutside(true)
                .asCustom(sidebar)
                .show()
        }
    }

    /**
     * Implemented by the host; the sidebar calls onExchangeClick from its exit button and
     * onRedeemClick from the daily prompts, and SidebarAdapterCallback forwards the other row
     * clicks.
     */
    interface SidebarListener {

        fun onSignInClick()

        fun onDailyPanelClick()

        fun onWithdrawClick()

        fun onDailyCashClick()

        fun onTaskClick(id: Long)

        fun onGameClick(productInfo: ProductInfo2)

        fun onExchangeClick()

        fun onRedeemClick()
    }
}
