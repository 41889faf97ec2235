/*
 * Shows a full-screen popup offering a task reward in two ways: tapping the image button loads and
 * plays a rewarded video ad, and tapping the underlined text claims a fixed amount without an ad.
 * Both paths end in ApiClient.commitSnapshotType3, with the ad response on the video path and with
 * null on the text path. On the video path, three flags (isRewardRequesting, isRewardRequested,
 * isVideoAdClosed) link the ad's close event to the server reply. The dialog is dismissed by
 * whichever of the two arrives second. Results go out through RewardCallback, and analytics events
 * are tracked on show, on each tap and on each successful commit.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.lanmelor.AdError
import com.lanmelor.AdObject
import com.lanmelor.AdResponse
import com.lanmelor.AnalyticsReporter
import com.lanmelor.LoadingManager
import com.lanmelor.ApiClient
import com.lanmelor.DialogListener
import com.lanmelor.RedPacketTipsHelper
import com.lanmelor.GameContainer
import com.lanmelor.Progress
import com.lanmelor.ResourceUtils
import com.lanmelor.RewardSnapshot
import com.lanmelor.ScopeLocator
import com.lanmelor.ServiceLocator
import com.lanmelor.StringDecoder
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.ad.OnceVideoAdSupport
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketProcess4Binding
import org.json.JSONObject

/**
 * The view has only this custom constructor, so it is built in code through show() and never
 * inflated from XML.
 */
@SuppressLint("ViewConstructor")
class GameEnhancedRedPacketProcess4Dialog(
    context: Context,
    val gameRequest: GameContainer,
    private val curGameTaskReward: Progress,
    val callback: RewardCallback
):FullScreenPopupView(context){
    /**
     * Stays null until onCreate binds the content view.
     */
    private var binding: WanGameBusinessDialogEnhancedRedpacketProcess4Binding? = null
    /**
     * True only while the ad-path commit is waiting for the server; onAdClosed reads it to wait
     * instead of dismissing.
     */
    var isRewardRequesting = false
    /**
     * Set when the ad-path commit returns, on success or failure, so a later ad close knows it can
     * dismiss right away.
     */
    var isRewardRequested = false
    /**
     * Set when the ad closes with isClicked true; the commit callback reads it to dismiss if the
     * ad is already gone.
     */
    var isVideoAdClosed = false
    /**
     * Holds the server result of a successful ad commit; it stays null on failure, so
     * onCloseWithReward then receives a null summary.
     */
    var videoAdRewardDetail: RewardSnapshot? = null
    /**
     * The text path reports through onRewardClaimed; the video path reports through
     * onAdRewardReceived and then onCloseWithReward. The inherited onDismiss runs after every
     * dismissal.
     */
    interface RewardCallback: DialogListener {
        fun onRewardClaimed(coin: RewardSnapshot.CoinItem?, summary: RewardSnapshot.AssetSummary?)
        fun onCloseWithReward(summary: RewardSnapshot.AssetSummary?)

        fun onAdRewardReceived(redPacket: RewardSnapshot.RedBagItem?, balance: RewardSnapshot.Amount?)

        fun isAdLocked():Boolean
    }
    companion object {
        /**
         * Touching outside and pressing back are both disabled, so only the reward flows in this
         * class can close the popup.
         */
        fun show(context: Context, gameRequest: GameContainer, curGameTaskReward: Progress, callback: RewardCallback) {
            val dialog = GameEnhancedRedPacketProcess4Dialog(context,gameRequest, curGameTaskReward,callback)
            XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .hasShadowBg(true)
                .shadowBgColor(Color.parseColor(StringDecoder.decode("")))
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .asCustom(dialog)
                .show()
        }
    }
    /**
     * Called from two places, the commit callback and onAdClosed, depending on which of them
     * finishes last.
     */
    fun dismissFromVideoAd(){
        callback.onCloseWithReward(videoAdRewardDetail?.summary)
        dismiss()
    }

    private fun loadVideoAd() {
        // A context that is not an Activity returns here before the loading indicator is shown, so
        // nothing happens on tap.
        val activity = context as? Activity ?: return
        val adUnitId = StringDecoder.decode("")
        val adSupport = object : OnceVideoAdSupport(5000L) {

            // The ad is shown right after loading, with the same unit id that was used to load it.
            override fun onLoaded() {
                getGRController()?.report(StringDecoder.decode(""))
                showAd(activity,adUnitId)
            }

            override fun onLoadFailed(errorMessage: String?) {
                // A null errorMessage is appended as an empty string, so the report still goes
                // out.
                getGRController()?.report(StringDecoder.decode("") + (errorMessage ?: ""))
                LoadingManager.dismissLoading()

                this@GameEnhancedRedPacketProcess4Dialog.context.let { ctx ->
                    ResourceUtils.showShortToast(ctx, StringDecoder.decode(""))
                }
            }

            // Load failure, timeout and show error all hide the loading indicator and show a
            // toast. None of them changes the flags, so the dialog stays open for another tap.
            override fun onLoadTimeout() {
                super.onLoadTimeout()
                getGRController()?.report(StringDecoder.decode(""))
                LoadingManager.dismissLoading()
                this@GameEnhancedRedPacketProcess4Dialog.context.let { ctx ->
                    ResourceUtils.showShortToast(ctx, StringDecoder.decode(""))
                }
            }

            // Only hides the loading indicator; reward handling happens in onRewarded.
            override fun onAdResult(adObject: AdObject) {
                LoadingManager.dismissLoading()
            }

            override fun onAdShowError(adObject: AdObject?, adError: AdError?) {
                super.onAdShowError(adObject, adError)
                getGRController()?.report(
                    StringBuilder().append(StringDecoder.decode(""))
                        .append(adError?.code).append(' ')
                        .append(adError?.message).toString()
                )
                LoadingManager.dismissLoading()
                //广告展示失败认为是一种特殊的广告加载失败
                this@GameEnhancedRedPacketProcess4Dialog.context.let { ctx ->
                    ResourceUtils.showShortToast(ctx, StringDecoder.decode(""))
                }
            }

            // A null response is only reported. success false reports the session id. Only success
            // true starts the server commit.
            override fun onRewarded(adResponse: AdResponse?, success: Boolean) {
                super.onRewarded(adResponse, success)

                adResponse?.let { response ->
                    if (success){
                        val reporterValue = getGRController()
                        reporterValue?.report(StringDecoder.decode("") + response.sessionId)
                        // Set before the request so that an ad close arriving during the request
                        // waits instead of dismissing.
                        isRewardRequesting = true
                        ApiClient.commitSnapshotType3(
                            key = gameRequest.key,
                            adResponse = response,
                            costMs = curGameTaskReward.reward?.id?:-1L,
                            callback = object: ApiClient.ResultCallback<RewardSnapshot?> {
                                override fun onResult(
                                    status: Boolean,
                                    result: RewardSnapshot?,
                                    code: String?,
                                    message: String?
                                ) {
                                    // Both flags change on success and on failure, so a close that
                                    // arrives later dismisses the dialog in either case.
                                    isRewardRequesting = false
                                    isRewardRequested = true

                                    if (status && result != null) {
                                        // UI/资产仍需客户端处理：发奖回调、关闭自己、上报
                                        videoAdRewardDetail = result
                                        // Fires as soon as the server answers, even while the ad
                                        // may still be on screen. Closing reports only the summary
                                        // later.
                                        callback.onAdRewardReceived(videoAdRewardDetail?.redBag,result.balance)

                                        // Example: the user closes the ad while the request is
                                        // pending, so onAdClosed only reports. When the reply
                                        // arrives, isVideoAdClosed is true and this branch
                                        // dismisses.
                                        if (isVideoAdClosed){
                                            getGRController()?.report(StringDecoder.decode(""))
                                            dismissFromVideoAd()
                                        }
                                        // 上报事件
                                        run {
                                            val prop =  JSONObject()
                                            prop.put(StringDecoder.decode(""), StringDecoder.decode(""))
                                            prop.put(StringDecoder.decode(""), StringDecoder.decode(""))
                                            // Missing red bag or balance amounts are tracked as 0.
                                            prop.put(StringDecoder.decode(""), result.redBag?.amount ?: 0)
                                            prop.put(StringDecoder.decode(""), result.balance?.amount ?: 0)
                                            prop.put(StringDecoder.decode(""), gameRequest.key)
                                            prop.put(StringDecoder.decode(""), gameRequest.label)
                                            AnalyticsReporter.trackJson(StringDecoder.decode(""), prop)
                                        }
                                    } else {
                                        // On failure videoAdRewardDetail stays null. The listener
                                        // gets no onAdRewardReceived, and onCloseWithReward
                                        // receives null.
                                        response.let {
                                            val reporterValue = getGRController()
                                            reporterValue?.report(StringDecoder.decode("") + it.sessionId )
                                        }
                                        if (isVideoAdClosed){
                                            getGRController()?.report(StringDecoder.decode(""))
                                            dismissFromVideoAd()
                                        }
                                    }

                                }
                            }
                        )
                    }else{
                        val reporterValue = getGRController()
                        reporterValue?.report(StringDecoder.decode("") + response.sessionId )
                    }
                }?:let {
                    val reporterValue = getGRController()
                    reporterValue?.report(StringDecoder.decode(""))

                }
            }

            override fun shouldShowVipCover(): Boolean {
                // The VIP cover is shown unless the callback reports the ad as locked.
                return !callback.isAdLocked()
            }

            override fun onAdClosed(adResponse: AdResponse?, isClicked: Boolean) {
                // Only the isClicked branch marks the ad as closed; the other branch shows a toast
                // and leaves every flag unchanged.
                if (isClicked){
                    //关闭广告
                    isVideoAdClosed = true
                    // There are three states. While requesting, it waits for the commit callback.
                    // Once requested, it dismisses now. If neither is set, no successful reward
                    // has come yet, so it only sets the flag and the dialog stays open.
                    if (isRewardRequesting) {
                        //视频关闭了，激励还未回调，等待激励回调
                        val reporterValue = getGRController()
                        reporterValue?.report(StringDecoder.decode(""))
                    } else if (isRewardRequested) {
                        getGRController()?.report(StringDecoder.decode(""))
                        dismissFromVideoAd()

                    }
                }else{
                    this@GameEnhancedRedPacketProcess4Dialog.context.let { ctx ->
                        ResourceUtils.showShortToast(ctx, StringDecoder.decode(""))
                    }
                }
            }
        }
        // Shown before loading; onAdResult and every failure callback hide it again.
        LoadingManager.showLoading()
        adSupport.loadAd(activity, adUnitId, gameRequest.key,gameRequest.label)
    }
    /**
     * Commits with no ad response and dismisses on both success and failure; only success calls
     * onRewardClaimed.
     */
    private fun just2Callback(){
        ApiClient.commitSnapshotType3(
            key = gameRequest.key,
            costMs = curGameTaskReward.reward?.id?:-1L,
            adResponse = null,
            callback = object: ApiClient.ResultCallback<RewardSnapshot?> {
                override fun onResult(
                    success: Boolean,
                    data: RewardSnapshot?,
                    errorCode:String?,
                    errorMessage:String?
                ) {
                    if (success && data != null) {
                        callback.onRewardClaimed(data?.coins,data?.summary)
                        // Dismissed before tracking, so the event is recorded even though the
                        // popup is already closing.
                        dismiss()
                        // 上报事件
                        run {
                            val prop =  JSONObject()
                            prop.put(StringDecoder.decode(""), StringDecoder.decode(""))
                            prop.put(StringDecoder.decode(""), StringDecoder.decode(""))
                            prop.put(StringDecoder.decode(""), data?.coins?.amount ?: 0)
                            prop.put(StringDecoder.decode(""), gameRequest.key)
                            prop.put(StringDecoder.decode(""), gameRequest.label)
                            AnalyticsReporter.trackJson(StringDecoder.decode(""), prop)
                        }
                    } else {
                        val reporterValue = getGRController()
                        reporterValue?.report(StringDecoder.decode(""))
                        // Closes without notifying a reward; the listener still gets onDismiss
                        // from doAfterDismiss.
                        dismiss()
                    }

                }
            }
        )
    }
    /**
     * The lookup key is the context's toString(), so each host context resolves its own helper.
     * Every report call uses a safe call, so a null result skips reporting.
     */
    fun getGRController():RedPacketTipsHelper?{
        val key = context.toString()
        return ServiceLocator.resolve(key)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_enhanced_redpacket_process_4
    }

    override fun onCreate() {
        super.onCreate()
        // Binding must happen here, after the popup has inflated contentView from getImplLayoutId.
        binding = WanGameBusinessDialogEnhancedRedpacketProcess4Binding.bind(contentView)
        binding?.let { b ->
            // 红包奖励（若有）
            if ((curGameTaskReward.reward?.count ?: 0) == 0) {
                b.redBagReceiveItem.visibility = View.GONE
            } else {
                b.redBagReceiveItem.visibility = View.VISIBLE
                b.redBagReceiveItem.setPicture(StringDecoder.decode(""))
                b.redBagReceiveItem.setTitle("${curGameTaskReward.reward?.count ?: 0}")
                b.redBagReceiveItem.setSubTitle(StringDecoder.decode(""))
                b.redBagReceiveItem.showHighest()
            }
            // 现金奖励（若有）
            if ((curGameTaskReward.reward?.amount ?: 0.0) == 0.0) {
                b.cashReceiveItem.visibility = View.GONE
            } else {
                b.cashReceiveItem.visibility = View.VISIBLE
                b.cashReceiveItem.setPicture(StringDecoder.decode(""))
                b.cashReceiveItem.setTitle("${curGameTaskReward.reward?.amount ?: 0.0}")
                b.cashReceiveItem.setSubTitle(StringDecoder.decode(""))
            }
            // Debouncing stops a quick double tap from starting two ad loads. The tap event is
            // tracked right after the load starts, whatever the outcome.
            ClickUtils.applySingleDebouncing(b.ivRequestBtn) {

                loadVideoAd()

                // 上报事件
                run {
                    val prop =  JSONObject()
                    prop.put(StringDecoder.decode(""), StringDecoder.decode(""))
                    prop.put(StringDecoder.decode(""), StringDecoder.decode(""))
                    prop.put(StringDecoder.decode(""), StringDecoder.decode(""))
                    prop.put(StringDecoder.decode(""), curGameTaskReward.reward?.count ?: 0)
                    prop.put(StringDecoder.decode(""), curGameTaskReward.reward?.amount ?: 0.0)
                    prop.put(StringDecoder.decode(""), curGameTaskReward.score)
                    prop.put(StringDecoder.decode(""), gameRequest.key)
                    prop.put(StringDecoder.decode(""), gameRequest.label)
                    AnalyticsReporter.trackJson(StringDecoder.decode(""), prop)
                }
            }
            // The link text is a decoded prefix, then the level (0 when missing), then '元',
            // underlined. Example: level 3 gives the prefix followed by "3元".
            SpanUtils.with(b.tvJust)
                .append(
                    StringBuilder().append(StringDecoder.decode(""))
                        .append(curGameTaskReward.reward?.level ?: 0)
                        .append('元').toString()
                )
                .setUnderline()
                .create()
            // The text path has no request flag, so debouncing is the only guard against claiming
            // twice from rapid taps.
            ClickUtils.applySingleDebouncing(b.tvJust) {
                just2Callback()

                // 上报事件
                run {
                    val prop =  JSONObject()
                    prop.put(StringDecoder.decode(""), StringDecoder.decode(""))
                    prop.put(StringDecoder.decode(""), StringDecoder.decode(""))
                    prop.put(StringDecoder.decode(""), StringDecoder.decode(""))
                    prop.put(StringDecoder.decode(""), curGameTaskReward.reward?.level ?: 0)
                    // The score is tracked as is, with no null fallback, unlike the reward fields.
                    prop.put(StringDecoder.decode(""), curGameTaskReward.score)
                    prop.put(StringDecoder.decode(""), gameRequest.key)
                    prop.put(StringDecoder.decode(""), gameRequest.label)
                    AnalyticsReporter.trackJson(StringDecoder.decode(""), prop)
                }
            }
        }
    }

    override fun getMaxWidth(): Int {
        // Width and height are capped at the full screen size, so the popup can cover the whole
        // display.
        return ScreenUtils.getScreenWidth()
    }

    override fun getMaxHeight(): Int {
        return ScreenUtils.getScreenHeight()
    }

    /**
     * After the popup is visible, the service scoped to this context is notified and an exposure
     * event is tracked.
     */
    override fun doAfterShow() {
        super.doAfterShow()
        //弹窗显示
        ScopeLocator.findService(context.toString())?.notifyPopupShown()
        // 上报事件
        run {
            val prop =  JSONObject()
            prop.put(StringDecoder.decode(""), StringDecoder.decode(""))
            prop.put(StringDecoder.decode(""), StringDecoder.decode(""))
            // These properties use the same defaults as onCreate: count 0 and amount 0.0 when the
            // reward is missing.
            prop.put(StringDecoder.decode(""), curGameTaskReward.reward?.count ?: 0)
            prop.put(StringDecoder.decode(""), curGameTaskReward.reward?.amount ?: 0.0)
            prop.put(StringDecoder.decode(""), curGameTaskReward.score)
            prop.put(StringDecoder.decode(""), gameRequest.key)
            prop.put(StringDecoder.decode(""), gameRequest.label)
            AnalyticsReporter.trackJson(StringDecoder.decode(""), prop)
        }
    }

    /**
     * Runs after every dismissal path, whether a reward was granted, refused or failed, so
     * onDismiss reaches the listener once per close.
     */
    override fun doAfterDismiss() {
        super.doAfterDismiss()
        callback.onDismiss()
    }

}
