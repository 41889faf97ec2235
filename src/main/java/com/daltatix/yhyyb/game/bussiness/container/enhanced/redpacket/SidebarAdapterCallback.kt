/*
 * Turns adapter row clicks into actions on the owning sidebar. Plain navigation buttons forward to
 * the host SidebarListener and then dismiss the drawer. Exchange, redeem and prop clicks instead
 * open dialogs over the drawer and pass them callbacks that hold the sidebar. Exchange first asks
 * the server for the conversion rate and VIP flag, then either shows the convert dialog or a
 * toast.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.content.Context
import com.lanmelor.AnalyticsReporter
import com.lanmelor.ApiClient
import com.lanmelor.ApiClient.ResultCallback
import com.lanmelor.CacheEntry
import com.lanmelor.ProductInfo2
import com.lanmelor.ResourceUtils
import com.lanmelor.StringDecoder
import com.lanmelor.TimeFormatter
import com.lanmelor.UserInfo2
import com.daltatix.yhyyb.game.bussiness.container.props.GameAdCardPropsUseDialog
import org.json.JSONObject

/**
 * 侧边栏 Adapter 回调
 */
class SidebarAdapterCallback(
    private val context: Context,
    private val sidebar: GameEnhancedRedPacketSidebar,
) : GameEnhancedRedPacketSidebarAdapter.SidebarCallback {

    /**
     * 签到按钮
     */
    override fun onSignInClick() {
        // Forwards before dismissing; dismissing triggers the sidebar's onDismiss, which releases
        // the analytics scene.
        sidebar.callback.onSignInClick()
        sidebar.dismiss()
    }

    /**
     * 每日抢现金按钮
     */
    override fun onDailyPanelClick() {
        sidebar.callback.onDailyPanelClick()
        sidebar.dismiss()
    }

    /**
     * 提现按钮
     */
    override fun onWithdrawClick() {
        sidebar.callback.onWithdrawClick()
        sidebar.dismiss()
    }

    override fun onDailyCashClick() {
        sidebar.callback.onDailyCashClick()
        sidebar.dismiss()
    }

    /**
     * 点击全部任务按钮
     */
    override fun onTaskClick() {

    }

    /**
     * 游戏item项
     */
    override fun onGameClick(productInfo: ProductInfo2) {
        // The host is notified and the drawer closed before the click event is reported with the
        // product name and game ids.
        sidebar.callback.onGameClick(productInfo)
        sidebar.dismiss()

        val payload = JSONObject().apply {
            put(StringDecoder.decode(""), StringDecoder.decode(""))
            put(StringDecoder.decode(""), StringDecoder.decode(""))
            put(StringDecoder.decode(""), productInfo.productName)
            put(StringDecoder.decode(""), StringDecoder.decode(""))
            put(StringDecoder.decode(""), sidebar.gameAppId)
            put(StringDecoder.decode(""), sidebar.gameAppName)
        }
        AnalyticsReporter.trackJson(StringDecoder.decode(""), payload)
    }

    /**
     * "兑换按钮"
     */
    override fun onExchangeClick() {
        // Uses the UserInfo2 row currently in the list; without one, no request is sent and no
        // event is reported.
        val userInfo = sidebar.adapter.data.find { it is UserInfo2 } as? UserInfo2
        if (userInfo != null) {
            // The request is asynchronous, so the analytics event below is sent right away without
            // waiting for this result.
            ApiClient.fetchQuotaState(object : ResultCallback<Pair<Int, Boolean>> {
                override fun onResult(success: Boolean, data: Pair<Int, Boolean>, code: String?, msg: String?) {
                    if (success) {
                        val cash = data.first
                        // The required red-bag amount is the cash value divided by 100 with
                        // integer division; for example, 250 gives 2, so a quota of 1 shows a
                        // toast containing 2.
                        val redBag = cash / 100
                        if (userInfo.redBagQuota >= redBag) {
                            GameEnhancedRedPacketConvertCashDialog.show(
                                context = context,
                                userInfo = userInfo,
                                convertCashRate = cash,
                                vip = data.second,
                                callback = ConvertCashCallback(context, sidebar)
                            )
                        } else {
                            ResourceUtils.showShortToast(context, StringDecoder.decode("") + redBag + StringDecoder.decode(""))
                        }
                    } else {
                        ResourceUtils.showShortToast(context, StringDecoder.decode(""))

                    }
                }
            })

            // Rounds the quota down to a multiple of 100: 12345 becomes 12300, which is reported
            // raw and as 1.23 after dividing by 10000.
            val cashedEc = userInfo.redBagQuota - userInfo.redBagQuota % 100
            val payload = JSONObject().apply {
                put(StringDecoder.decode(""), StringDecoder.decode(""))
                put(StringDecoder.decode(""), StringDecoder.decode(""))
                put(StringDecoder.decode(""), TimeFormatter.formatAmount(cashedEc / 10000f))
                put(StringDecoder.decode(""), cashedEc)
                put(StringDecoder.decode(""), sidebar.gameAppId)
                put(StringDecoder.decode(""), sidebar.gameAppName)
            }
            AnalyticsReporter.trackJson(StringDecoder.decode(""), payload)
        }
    }

    override fun onRedeemClick() {
        // Opens the redeem dialog over the drawer instead of forwarding to the host, passing along
        // the sidebar's deeplink.
        GameEnhancedRedPacketRedeemCodeDialog.show(
            context = context,
            redeemQqDeeplink = sidebar.redeemQqDeeplink,
            callback = RedeemCodeCallback(sidebar)
        )
    }

    override fun onPropsClick(cacheEntry: CacheEntry) {
        // Entries without metadata are ignored; only entries with metadata open the use dialog.
        if (cacheEntry.hasMetadata) {
            GameAdCardPropsUseDialog.show(
                context = context,
                gameAppId = sidebar.gameAppId,
                gameAppName = sidebar.gameAppName,
                gamePropsPo = cacheEntry,
                callback = PropsUseCallback(sidebar)
            )
        }
    }
}
