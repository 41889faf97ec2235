/*
 * Shows a full-screen reward popup for a game scene and settles the reward either by a rewarded
 * video or by a direct claim. The companion's show builds the popup through XPopup and keeps a
 * weak reference to it, so one instance is tracked and each new show first dismisses the tracked
 * one. onCreate binds the layout, and layoutRequest fills the reward rows and wires the two
 * buttons. The video button runs loadVideoAd4ReceiveProps, whose rewarded callback feeds
 * videoAdReceiveReward. The text button runs justReceiveReward, or, past the count threshold, only
 * closes the popup and loads a feed ad. Both claim paths commit to ApiClient with the reward id,
 * pass the result to callback and send an analytics event.
 */
package com.daltatix.yhyyb.game.bussiness.container.props

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import androidx.core.view.isVisible
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.SpanUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.lanmelor.AdListener2
import com.lanmelor.AdError
import com.lanmelor.AdObject
import com.lanmelor.AdRequest
import com.lanmelor.AdResponse
import com.lanmelor.AdUnit
import com.lanmelor.AnalyticsReporter
import com.lanmelor.LoadingManager
import com.lanmelor.ApiClient
import com.lanmelor.DebugLogger2
import com.lanmelor.DialogListener
import com.lanmelor.FeedAdLoader
import com.lanmelor.PropsSceneParams
import com.lanmelor.GameContainer
import com.lanmelor.GameSettingsStore
import com.lanmelor.RedPacketTipsHelper
import com.lanmelor.ResourceUtils
import com.lanmelor.RewardInfo
import com.lanmelor.RewardSnapshot
import com.lanmelor.ScopeLocator
import com.lanmelor.ServiceLocator
import com.lanmelor.StatisticianLocator
import com.lanmelor.StringDecoder
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.ad.OnceVideoAdSupport
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketScene4Binding
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * Built only through the companion's show. The game key and label from gameRequest, the start
 * level and the reward info are reused in every request and analytics event below.
 */
@SuppressLint("ViewConstructor")
class GameEnhancedRedPacketScene4Dialog(
    context: Context,
    val gameRequest: GameContainer,
    val currentGameStartLevel: Int,
    val propsSceneParams: PropsSceneParams,
    val sceneParamsRewardResult: RewardInfo,
    val callback: Callback,
) : FullScreenPopupView(context) {

    /**
     * Looks up the helper under the context's string form, so it resolves only when something was
     * registered under that same key. Every report call below uses a safe call and is skipped when
     * no helper is found.
     */
    private fun getGRController(): RedPacketTipsHelper? = ServiceLocator.getController(context.toString())

    /**
     * Null until onCreate binds the inflated content. layoutRequest and
     * loadFeedAdOnJustClickCountOver3 return early while it is null.
     */
    private var binding: WanGameBusinessDialogEnhancedRedpacketScene4Binding? = null

    companion object {
        /**
         * Holds the last popup returned by show. The reference is weak so the companion does not
         * keep the view alive on its own.
         */
        private var weakDialog: WeakReference<BasePopupView>? = null

        /**
         * Dismisses the tracked popup if it is still reachable and clears the reference either
         * way, so a second call stops at the null check.
         */
        fun dismiss() {
            if (weakDialog == null) {
                return
            }
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }

        /**
         * Tells only whether a reference is held, not whether its view is still alive or on
         * screen. It turns false once dismiss has cleared the field.
         */
        fun isShowing(): Boolean = weakDialog != null

        fun show(
            context: Context,
            gameRequest: GameContainer,
            currentGameStartLevel: Int,
            propsSceneParams: PropsSceneParams,
            // 奖励信息
            sceneParamsRewardResult: RewardInfo,
            // 回调函数，动作回调
            callback: Callback,
        ) {
            // Replaces rather than stacks: a popup that is already tracked is dismissed before the
            // new one is built.
            if (isShowing()) {
                dismiss()
            }
            // Back presses and outside touches are disabled, so the popup closes only through its
            // own buttons, the claim flows or the companion's dismiss.
            val params = XPopup.Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .shadowBgColor(Color.parseColor(StringDecoder.lookupText("")))
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .asCustom(
                    GameEnhancedRedPacketScene4Dialog(
                        context,
                        gameRequest,
                        currentGameStartLevel,
                        propsSceneParams,
                        sceneParamsRewardResult,
                        callback
                    ),
                )

            // Stores what show returns so later calls to dismiss can reach this instance.
            weakDialog = WeakReference(params.show())
        }
    }

    /**
     * Actions reported back to the host. onDismiss, which comes from DialogListener, is called
     * from doAfterDismiss after each dismissal.
     */
    interface Callback: DialogListener {
        fun onVideoRewardReceived(
            redBack: RewardSnapshot.RedBagItem?,
            gold: RewardSnapshot.Amount?,
        )

        fun onJustRewardReceived(
            gold: RewardSnapshot.CoinItem?,
        )

        /**
         * Read by the video support's shouldShowVipCover; a true result there becomes false.
         */
        fun isCancelled(): Boolean
    }


    // 直接领取奖励（异步请求服务端）
    private fun justReceiveReward() {
        // Passes null where videoAdReceiveReward passes the ad response; that is the only
        // difference between the two requests.
        ApiClient.commitSnapshotType1(
            gameRequest.key,
            null,
            this.sceneParamsRewardResult.rewardId,
            ApiClient.ResultCallback { success, result, alert, msg ->
                if (success && result != null) {
                    // Increments a stored counter on each successful direct claim.
                    GameSettingsStore.incrementIntValue()
                    // Hands only the coin part of the result to the host, and does so before the
                    // popup is dismissed.
                    callback.onJustRewardReceived(
                        result.coins
                    )
                    Companion.dismiss()

                    val params = JSONObject()
                    params.put(StringDecoder.lookupText(""), StringDecoder.lookupText(""))
                    params.put(StringDecoder.lookupText(""), StringDecoder.lookupText(""))
                    // The granted coin amount is sent as 0 when the result carries no coins.
                    params.put(StringDecoder.lookupText(""), result.coins?.amount ?: 0)
                    params.put(StringDecoder.lookupText(""), gameRequest.key)
                    params.put(StringDecoder.lookupText(""), gameRequest.label)

                    AnalyticsReporter.trackJson(
                        StringDecoder.lookupText(""),
                        params,
                    )
                } else {
                    // On failure or a null result the popup still closes, with a report to the
                    // helper but no toast and no host callback.
                    val controller = getGRController()
                    controller?.report(StringDecoder.lookupText(""))
                    Companion.dismiss()
                }
            }
        )
    }

    // 领取奖励布局
    private fun layoutRequest() {
        // Returns without doing anything until binding exists; onCreate assigns binding before
        // calling this.
        val binding = this.binding ?: return
        binding.tvTitle.text = this.sceneParamsRewardResult.name

        // 红包
        val redBag = this.sceneParamsRewardResult.coins?.let {
            binding.redBagReceiveItem.apply {
                setPicture(StringDecoder.lookupText(""))
                setTitle("" + it.amount + "")
                setSubTitle(StringDecoder.lookupText(""))
                showHighest()
            }
        }
        if (redBag == null) {
            binding.redBagReceiveItem.isVisible = false
        }

        // 现金
        val gold = this.sceneParamsRewardResult.money?.let {
            binding.cashReceiveItem.apply {
                setPicture(StringDecoder.lookupText(""))
                setTitle("" + it.amount + "")
                setSubTitle(StringDecoder.lookupText(""))
            }
        }
        if (gold == null) {
            binding.cashReceiveItem.isVisible = false
        }

        // ok按钮（观看视频）
        ClickUtils.applySingleDebouncing(binding.ivRequestBtn) {
            // 观看视频
            loadVideoAd4ReceiveProps()
            val params = JSONObject()
            params.put(StringDecoder.lookupText(""), StringDecoder.lookupText(""))
            params.put(StringDecoder.lookupText(""), StringDecoder.lookupText(""))
            params.put(StringDecoder.lookupText(""), sceneParamsRewardResult.coins?.amount ?: 0)
            params.put(StringDecoder.lookupText(""), sceneParamsRewardResult.money?.amount ?: 0.0)
            params.put(StringDecoder.lookupText(""), currentGameStartLevel)
            params.put(StringDecoder.lookupText(""), gameRequest.key)
            params.put(StringDecoder.lookupText(""), gameRequest.label)

            AnalyticsReporter.trackJson(
                StringDecoder.lookupText(""),
                params,
            )
        }

        // 立即领取
        if (GameSettingsStore.getIntValueB() >= 3) {
            SpanUtils
                .with(binding.tvJust)
                .append(StringDecoder.lookupText(""))
                .setUnderline()
                .create()
            ClickUtils.applySingleDebouncing(binding.tvJust) {
                Companion.dismiss()
            }
            // Posted so the feed ad loads on a later pass of the view's message queue, not during
            // onCreate.
            binding.tvJust.post {
                loadFeedAdOnJustClickCountOver3()
            }
        } else {
            binding.tvJust.isVisible = true
            // The label appends the gems amount, or 0 when the reward has no gems, before the
            // currency suffix.
            SpanUtils
                .with(binding.tvJust)
                .append(StringDecoder.lookupText("") +
                        (sceneParamsRewardResult.gems?.amount ?: 0) + "元"
                )
                .setUnderline()
                .create()
            // The event below is sent as soon as the claim request starts, before its result is
            // known.
            ClickUtils.applySingleDebouncing(binding.tvJust) {
                justReceiveReward()

                val params = JSONObject()
                params.put(StringDecoder.lookupText(""), StringDecoder.lookupText(""))
                params.put(StringDecoder.lookupText(""), StringDecoder.lookupText(""))
                params.put(
                    StringDecoder.lookupText(""),
                    sceneParamsRewardResult.gems?.amount ?: 0
                )
                params.put(StringDecoder.lookupText(""), currentGameStartLevel)
                params.put(StringDecoder.lookupText(""), gameRequest.key)
                params.put(StringDecoder.lookupText(""), gameRequest.label)

                AnalyticsReporter.trackJson(
                    StringDecoder.lookupText(""),
                    params,
                )
            }
        }

    }


    /**
     * Requires both a bound layout and an Activity context, because the ad is shown with an
     * Activity; otherwise nothing loads.
     */
    private fun loadFeedAdOnJustClickCountOver3() {
        val binding = this.binding ?: return
        // Stops when the bound layout provides no banner container.
        val bannerContainer = binding.bannerContainer ?: return

        if (context !is Activity) {
            return
        }
        val activity = context as Activity

        val request = AdRequest()
        request.setContainer(bannerContainer)
        val feedAd = FeedAdLoader(
            context,
            AdUnit(StringDecoder.lookupText("")),
            request
        )

        // The container becomes visible only after a valid load, and it is emptied and hidden when
        // the ad closes. Failures only log and leave the container as it was.
        feedAd.setAdListener(object : AdListener2() {
            override fun onAdShown() {
                super.onAdShown()
                DebugLogger2.instance.info(StringDecoder.lookupText(""))
            }

            override fun onAdClosed() {
                super.onAdClosed()
                DebugLogger2.instance.info(StringDecoder.lookupText(""))
                bannerContainer.removeAllViews()
                bannerContainer.isVisible = false
            }

            override fun onAdFailed(msg: String?) {
                super.onAdFailed(msg)
                DebugLogger2.instance.info(StringDecoder.lookupText("") + (msg ?: ""))
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                DebugLogger2.instance.info(StringDecoder.lookupText(""))
                // An ad that fails isValid is neither shown nor made visible.
                if (feedAd.isValid()) {
                    feedAd.show(activity)
                    bannerContainer.isVisible = true
                }
            }

        })
        feedAd.load()
    }

    /**
     * Shows a loading indicator and then loads a rewarded video. The timeout, load failure and
     * show error paths dismiss the loading and toast, and a rewarded result hands the ad response
     * to videoAdReceiveReward.
     */
    private fun loadVideoAd4ReceiveProps() {
        if (context !is Activity) {
            return
        }
        val adUnit = StringDecoder.lookupText("")
        val activity = context as Activity


        val adSupport: OnceVideoAdSupport = object : OnceVideoAdSupport(5000) {
            override fun shouldShowVipCover(): Boolean {
                return !callback.isCancelled()
            }

            // Shows the ad as soon as it loads, using the same unit string as the load.
            override fun onLoaded() {
                val controller = getGRController()
                controller?.report(StringDecoder.lookupText(""))
                showAd(activity, adUnit)
            }

            // Closing without a reward only toasts. The popup stays open, so the video button can
            // be tapped again.
            override fun onAdClosed(response: AdResponse?, isRewarded: Boolean) {
                if (!isRewarded) {
                    ResourceUtils.showShortToast(
                        context,
                        StringDecoder.lookupText("")
                    )
                }
            }

            // Only a non-null response with isRewarded true claims the reward. A response without
            // the reward only reports, tagged with its session id, and a null response reports
            // without an id.
            override fun onRewarded(response: AdResponse?, isRewarded: Boolean) {
                super.onRewarded(response, isRewarded)
                response?.let {
                    if (isRewarded) {
                        getGRController()?.report(StringDecoder.lookupText("") +
                                it.sessionId
                        )

                        videoAdReceiveReward(it)
                    } else {
                        getGRController()?.report(StringDecoder.lookupText("") +
                                it.sessionId
                        )
                    }
                } ?: run {
                    getGRController()?.report(StringDecoder.lookupText(""))
                }
            }

            // Dismisses the loading indicator when an ad object arrives. The timeout, load failure
            // and show error paths below dismiss it themselves.
            override fun onAdResult(adObject: AdObject) {
                LoadingManager.dismissLoading()
            }

            override fun onLoadTimeout() {
                super.onLoadTimeout()
                getGRController()?.report(StringDecoder.lookupText(""))
                LoadingManager.dismissLoading()

                ResourceUtils.showShortToast(
                    context,
                    StringDecoder.lookupText("")
                )
            }

            override fun onLoadFailed(msg: String?) {
                getGRController()?.report(StringDecoder.lookupText("") + (msg ?: ""))
                LoadingManager.dismissLoading()

                ResourceUtils.showShortToast(
                    context,
                    StringDecoder.lookupText("")
                )
            }

            override fun onAdShowError(adObject: AdObject?, adError: AdError?) {
                super.onAdShowError(adObject, adError)
                getGRController()?.report(
                    StringDecoder.lookupText("") +
                            adError?.code + " " + adError?.message,
                )
                LoadingManager.dismissLoading()

                ResourceUtils.showShortToast(
                    context,
                    StringDecoder.lookupText("")
                )
            }

        }

        // Loading is shown before loadAd so the indicator covers the whole fetch until one of the
        // callbacks above dismisses it.
        LoadingManager.showLoading()
        adSupport.loadAd(activity, adUnit, gameRequest.key, gameRequest.label)
    }

    /**
     * Commits the same claim as justReceiveReward, this time with the rewarded ad response
     * attached.
     */
    private fun videoAdReceiveReward(response: AdResponse) {
        ApiClient.commitSnapshotType1(
            gameRequest.key,
            response,
            this.sceneParamsRewardResult.rewardId,
            ApiClient.ResultCallback { success, result, alert, msg ->
                if (success && result != null) {
                    // Calls a different counter method from the direct claim path.
                    GameSettingsStore.incrementIntValueAlt()
                    // Hands the red bag and balance parts of the result to the host; the direct
                    // claim passes coins instead.
                    callback.onVideoRewardReceived(
                        result.redBag,
                        result.balance,
                    )
                    Companion.dismiss()

                    // 观看视频，并且成功后，发放奖励
                    val params = JSONObject()
                    params.put(StringDecoder.lookupText(""), StringDecoder.lookupText(""))
                    params.put(StringDecoder.lookupText(""), StringDecoder.lookupText(""))
                    params.put(StringDecoder.lookupText(""), result.redBag?.amount ?: 0)
                    params.put(StringDecoder.lookupText(""), result.balance?.amount ?: 0)
                    params.put(StringDecoder.lookupText(""), gameRequest.key)
                    params.put(StringDecoder.lookupText(""), gameRequest.label)

                    AnalyticsReporter.trackJson(
                        StringDecoder.lookupText(""),
                        params,
                    )
                } else {
                    // Unlike the direct claim, a failed commit here keeps the popup open and shows
                    // a toast, and the host callback is not called.
                    getGRController()?.report(StringDecoder.lookupText("") + response.sessionId)
                    ResourceUtils.showShortToast(
                        context,
                        StringDecoder.lookupText("")
                    )
                }
            }
        )
    }


    /**
     * Runs after each dismissal of this popup. It tells the host and releases the scene acquired
     * in doAfterShow.
     */
    override fun doAfterDismiss() {
        super.doAfterDismiss()
        callback.onDismiss()
        StatisticianLocator.getStatistician(context.toString())?.releaseScene(StringDecoder.lookupText(""))
    }

    /**
     * Acquires the scene and notifies the scope service, both found under the context string as in
     * getGRController. It then sends an exposure event with the coins, money and gems amounts,
     * each defaulting to zero.
     */
    override fun doAfterShow() {
        super.doAfterShow()

        StatisticianLocator.getStatistician(context.toString())?.acquireScene(StringDecoder.lookupText(""))
        ScopeLocator.findService(context.toString())?.notifyPopupShown()

        val params = JSONObject()
        params.put(StringDecoder.lookupText(""), StringDecoder.lookupText(""))
        params.put(StringDecoder.lookupText(""), StringDecoder.lookupText(""))
        params.put(StringDecoder.lookupText(""), sceneParamsRewardResult.coins?.amount ?: 0)
        params.put(StringDecoder.lookupText(""), sceneParamsRewardResult.money?.amount ?: 0.0)
        params.put(StringDecoder.lookupText(""), sceneParamsRewardResult.gems?.amount ?: 0)
        params.put(StringDecoder.lookupText(""), currentGameStartLevel)
        params.put(StringDecoder.lookupText(""), gameRequest.key)
        params.put(StringDecoder.lookupText(""), gameRequest.label)

        AnalyticsReporter.trackJson(
            StringDecoder.lookupText(""),
            params,
        )
    }

    /**
     * The layout bound in onCreate must contain every view that layoutRequest and the feed ad
     * loader use.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_enhanced_redpacket_scene_4
    }

    /**
     * When a host window exists, makes the status bar transparent with dark icons and hides the
     * navigation bar. Then it binds and fills the content; binding is assigned first because
     * layoutRequest returns early without it.
     */
    override fun onCreate() {
        super.onCreate()
        hostWindow?.let {
            // 沉浸式状态栏
            BarUtils.setStatusBarColor(it, Color.TRANSPARENT)
            BarUtils.setStatusBarLightMode(it, true)
            // 细节沉浸式
            BarUtils.setNavBarVisibility(it, false)
        }

        val binding = WanGameBusinessDialogEnhancedRedpacketScene4Binding.bind(contentView)
        this.binding = binding

        layoutRequest()
    }
}
