/*
 * Connects a web game container to native ads, WeChat binding, analytics and signed request
 * headers, and leaves most bridge calls as empty overrides for subclasses. Rewarded and
 * interstitial video go through one lazily created VideoAdSupport and banners through one lazily
 * created BannerAdDisplaySupport. One-off rewarded videos get a fresh OnceVideoAdSupport per call,
 * and each reports progress to the JS callback as numeric status codes. Free-ad checks run on a
 * main-thread coroutine scope and branch on isFreeAdEnabled before handing off to subclass hooks.
 * Ad eCPM values are summed per session key in MMKV and folded into ad source names, and
 * BridgeFactory picks the concrete subclass from ad handler flags and container config.
 */
package com.daltatix.yhyyb.game.bussiness.container.bridge

import android.app.Activity
import android.view.ViewGroup
import androidx.annotation.MainThread
import com.lanmelor.AdError
import com.lanmelor.AdLoaderManager
import com.lanmelor.AdObject
import com.lanmelor.AdResponse
import com.lanmelor.AnalyticsHelper
import com.lanmelor.ApiClient
import com.lanmelor.BaseGameBridge
import com.lanmelor.BridgeCallback
import com.lanmelor.CashReward
import com.lanmelor.GameContainer
import com.lanmelor.GameSettingsStore
import com.lanmelor.GameSyncBridge
import com.lanmelor.HeaderBuilder
import com.lanmelor.LegacyOutsideBridge
import com.lanmelor.LoadCallback
import com.lanmelor.LoadingManager
import com.lanmelor.Logger
import com.lanmelor.MmkvHelper
import com.lanmelor.ProcessInfo
import com.lanmelor.RedPacketTipsHelper
import com.lanmelor.ResourceUtils
import com.lanmelor.RewardConfig
import com.lanmelor.AnalyticsReporter
import com.lanmelor.ServiceLocator
import com.lanmelor.SignatureHelper
import com.lanmelor.StatisticianLocator
import com.lanmelor.StringLookup
import com.lanmelor.SyncTaskListener
import com.lanmelor.TaskRecord
import com.lanmelor.TaskValue
import com.lanmelor.WeChatUserInfo
import com.daltatix.yhyyb.game.bussiness.ad.OnceVideoAdSupport
import com.daltatix.yhyyb.game.bussiness.ad.feed.BannerAdDisplaySupport
import com.daltatix.yhyyb.game.bussiness.ad.video.VideoAdSupport
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.container.props.getPropsSceneManager
import com.yao.guang.adcore.global.AdSourceType
import com.yao.guang.convert.Convert
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Base for the bridges built by BridgeFactory; subclasses must supply isFreeAdEnabled and may
 * override the free-ad hooks, the once-video and VIP cover switches, and revenue reporting.
 */
abstract class OutsideGameBridge(
    container: GameContainer,
    name: String,
    val listener: OutsideGameListener,
) : BaseGameBridge(container, name) {

    /**
     * Loader shared by onLoadVideo, onLoadVideoAsync and the VideoAdSupport built in
     * requestVideoAd; onDestroy releases it.
     */
    val adManager: AdLoaderManager = AdLoaderManager()
    val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)

    /**
     * Null until the first requestVideoAd call, which builds it with that call's activity; later
     * calls reuse the same instance, and showVideoAd does nothing while it is null.
     */
    var videoAdSupport: VideoAdSupport? = null
    /**
     * Null until the first requestBannerAd call builds it; showBannerAd and hideBannerAd do
     * nothing until then.
     */
    var bannerAdSupport: BannerAdDisplaySupport? = null

    /**
     * Wall-clock milliseconds of the most recent onResume.
     */
    var resumeTime = 0L
    /**
     * Wall-clock milliseconds when an interstitial last became ready; requestVideoAd measures its
     * cooldown from here, and 0 means none has been ready yet.
     */
    var lastInteractionTime = 0L

    /**
     * The listener also serves as the base bridge item, so task and reward events and the base
     * item are the same object.
     */
    override val item: BaseGameBridge.Item
        get() = listener

    override fun onStop() {
    }

    override fun uploadGameAction(arg:JSONObject) {
    }

    override fun registerPublicProperties(arg:JSONObject){}

    override fun buildResult(arg:JSONObject): String {
        return ""
    }

    override fun setH5Version(arg:JSONObject){}

    /**
     * Uses the event-queue variant only when both a queue and a support exist. With no queue it
     * shows by placement alone, and with no support nothing is shown.
     */
    override fun showVideoAd(arg:JSONObject) {
        val placement = resolvePosition(arg)
        val queue = getEventQueue()
        val support = videoAdSupport
        if(queue != null && support != null){
            support.showAd(placement, queue)
        }else{
            videoAdSupport?.showAd(placement)
        }
    }

    /**
     * Does nothing until requestBannerAd has created the banner support.
     */
    override fun showBannerAd(arg:JSONObject){
        val placement = resolvePosition(arg)
        bannerAdSupport?.showAd(placement)
    }

    override fun getCpBallAction(arg:JSONObject,jsCallback: BridgeCallback){

    }

    override fun getUserCoin(arg:JSONObject,jsCallback: BridgeCallback){}

    /**
     * Does nothing until requestBannerAd has created the banner support.
     */
    override fun hideBannerAd(arg: JSONObject) {
        val placement = resolvePosition(arg)
        bannerAdSupport?.hideAd(placement)
    }

    override fun getAchievementTask(arg:JSONObject,jsCallback: BridgeCallback){}
    override fun queryBackupData(arg:JSONObject,jsCallback: BridgeCallback){}

    override fun getCommonFilter(arg:JSONObject,jsCallback: BridgeCallback){}
    override fun getSystemConfig(arg:JSONObject,jsCallback: BridgeCallback){}

    override fun getCourtyardBuildInfo(arg:JSONObject,jsCallback: BridgeCallback){}
    override fun track(arg:JSONObject){}

    /**
     * Turns the WeChat user-info fetch started by bindWechat into a JS reply. Success sends the
     * user info plus a 1 flag, and failure sends an object holding only a 0 flag. Both outcomes
     * are tracked with the session key and label and then summarised through sendResult.
     */
    class TaskResultCallback(
        private val callback: BridgeCallback,
        private val bridge: OutsideGameBridge,
    ) : SyncTaskListener {
        override fun onSuccess(userInfo: WeChatUserInfo) {
            val resp = userInfo.toJson()
            resp.put(StringLookup.lookupText(""), 1)
            callback.callback(resp)
            val tracker = AnalyticsReporter
            tracker.trackSimple(StringLookup.lookupText(""), bridge.session.key, bridge.session.label)
            bridge.sendResult(true)
        }

        override fun onFailed(message: String) {
            val resp = JSONObject()
            resp.put(StringLookup.lookupText(""), 0)
            callback.callback(resp)
            val tracker = AnalyticsReporter
            // The failure message is concatenated into the tracked event name, so each distinct
            // message produces its own event string.
            tracker.trackSimple(StringLookup.lookupText("") + message + "", bridge.session.key, bridge.session.label)
            bridge.sendResult(false, message)
        }
    }

    override fun getGameHomeInfo(arg:JSONObject,jsCallback: BridgeCallback){}
    override fun withdrawAll(arg:JSONObject,jsCallback: BridgeCallback){}
    override fun getWithdrawRecord(arg:JSONObject,jsCallback: BridgeCallback){}
    override fun getDailyTask(arg:JSONObject,jsCallback: BridgeCallback){}
    override fun getIngotWithdrawHomeInfo(arg:JSONObject,jsCallback: BridgeCallback){}
    override fun getCpBallIndex(arg:JSONObject,jsCallback: BridgeCallback){}
    override fun ingotWithdraw(arg:JSONObject,jsCallback: BridgeCallback){}
    override fun isWechatBind(arg:JSONObject,jsCallback: BridgeCallback){}
    override fun bindAliPay(arg:JSONObject,jsCallback: BridgeCallback){}
    override fun postHttp(arg:JSONObject,jsCallback: BridgeCallback){}
    override fun modifyUserCoin(arg:JSONObject,jsCallback: BridgeCallback){}
    override fun getProductConfig(arg:JSONObject,jsCallback: BridgeCallback){}
    override fun handleWithdrawHomeInfo(arg:JSONObject,jsCallback: BridgeCallback){}
    override fun getLotteryWithdrawInfo(arg:JSONObject,jsCallback: BridgeCallback){}
    override fun withdraw(arg:JSONObject,jsCallback: BridgeCallback){}
    override fun getUserInfo(arg:JSONObject,jsCallback: BridgeCallback){}

    override fun onReset() {
    }

    /**
     * Tracks the attempt first. Without permission it replies 0 and records a failed result
     * straight away. Otherwise TaskResultCallback sends the reply, but if the ad handler is null
     * no fetch starts and jsCallback is never called.
     */
    override fun bindWechat(arg:JSONObject,jsCallback: BridgeCallback) {
        val tracker = AnalyticsReporter
        tracker.trackSimple(StringLookup.lookupText(""), session.key, session.label)
        if (!hasPermission()) {
            val resp = JSONObject()
            resp.put(StringLookup.lookupText(""), 0)
            jsCallback.callback(resp)
            tracker.trackSimple(StringLookup.lookupText(""), session.key, session.label)
            sendResult(false, StringLookup.lookupText(""))
            return
        }

        val handler = GameBusinessSdk.getAdHandler()
        handler?.fetchWxUserInfo(TaskResultCallback(jsCallback, this))
    }

    override fun getHttp( arg:JSONObject,jsCallback: BridgeCallback) {

    }

    /** 子类覆写：判断是否可免 Banner 广告并回调结果 */
    @MainThread
    open fun handleFreeBannerAd(params: JSONObject, callback: BridgeCallback) {}

    /** 子类覆写：判断是否可免插屏广告并回调结果 */
    @MainThread
    open fun handleFreeInsertAd(params: JSONObject, callback: BridgeCallback) {}

    /** 子类覆写：判断是否可免视频广告并回调结果 */
    @MainThread
    open fun handleFreeVideoAd(params: JSONObject, callback: BridgeCallback) {}

    /** 是否可免 Banner 广告 */
    override fun canFreeBannerAd(params: JSONObject, jsCallback: BridgeCallback) {
            // Runs the base handling first and then decides on the main scope. With free-ad checks
            // off it replies false at once; otherwise handleFreeBannerAd must call jsCallback
            // itself.
            super.canFreeBannerAd(params, jsCallback)
            scope.launch {
                if (isFreeAdEnabled()) {
                    handleFreeBannerAd(params, jsCallback)
                }else{
                    respondBool(false, jsCallback)
                }
            }
    }

    /** 是否可免插屏广告 */
    override fun canFreeInsertAd(params: JSONObject, jsCallback: BridgeCallback) {
            // Same pattern as canFreeBannerAd: the base call runs first, then a false reply or the
            // interstitial hook, which owns the reply.
            super.canFreeInsertAd(params, jsCallback)

            scope.launch {
                if (isFreeAdEnabled()) {
                    handleFreeInsertAd(params, jsCallback)
                }else{
                    respondBool(false, jsCallback)
                }
            }
    }

    /** 是否可免视频广告 */
    override fun canFreeVideoAd(params: JSONObject, jsCallback: BridgeCallback) {
            // Same pattern as canFreeBannerAd, but it hands off to handleFreeVideoAd.
            super.canFreeVideoAd(params, jsCallback)
            scope.launch {
                if (isFreeAdEnabled()) {
                    handleFreeVideoAd(params, jsCallback)
                }else{
                    respondBool(false, jsCallback)
                }
            }
    }

    /**
     * 展示激励视频广告
     * 启用免广告判断时先询问 handleFreeVideoAd，否则直接展示
     */
    override fun displayVideoAd(activity: Activity, params: JSONObject, jsCallback: BridgeCallback) {
            // With free-ad checks on, the video hook answers a DisplayVideoAdCallback instead of
            // JS. That callback either shows the reward video or replies 100. With checks off the
            // video is shown directly.
            super.displayVideoAd(activity, params, jsCallback)
            scope.launch {
                if (isFreeAdEnabled()) {
                    handleFreeVideoAd(params, DisplayVideoAdCallback(this@OutsideGameBridge, activity, params, jsCallback))
                }else{
                    showRewardVideoAd(activity, params, jsCallback)
                }
            }
    }

    /** 是否启用免广告判断（影响上面几个广告事件的处理分支） */
    abstract fun isFreeAdEnabled(): Boolean

    /**
     * 发送只含一个布尔值的 JS 回调
     */
    fun respondBool(code: Boolean, callback: BridgeCallback) {
        // The reply holds a single boolean under one looked-up key.
        val resp = JSONObject()
        resp.put(StringLookup.lookupText(""), code)
        callback.callback(resp)
    }

    /**
     * Preloads through the shared loader. A name that translatePosition maps to an empty string is
     * ignored.
     */
    override fun onLoadVideo(activity: Activity, params: JSONObject) {
        val adName = params.optString(StringLookup.lookupText(""))
        val adPacket = translatePosition(adName)
        if (adPacket.isEmpty()) return
        adManager.load(adPacket, activity, session.key, session.label)
    }

    /**
     * Works like onLoadVideo but reports the loaded integer through IntegerResultCallback. For an
     * empty translated name it returns before loading, and the callback is never called.
     */
    override fun onLoadVideoAsync(activity: Activity, params: JSONObject, callback: BridgeCallback) {
        val adName = params.optString(StringLookup.lookupText(""))
        val adPacket = translatePosition(adName)
        if (adPacket.isEmpty()) return
        adManager.load(adPacket, activity, session.key, session.label, IntegerResultCallback(callback))
    }

    class IntegerResultCallback(
        private val callback: BridgeCallback,
    ) : LoadCallback {
        /**
         * A null result is sent as -1, so JS always receives a number.
         */
        override fun onLoaded(integer: Int?) {
            val resp = JSONObject()
            resp.put(StringLookup.lookupText(""), integer ?: -1)
            callback.callback(resp)
        }
    }

    override fun onResume() {
        resumeTime = System.currentTimeMillis()
    }

    /**
     * Both supports are destroyed before the shared loader is released, and the scope is cancelled
     * last.
     */
    override fun onDestroy() {
        bannerAdSupport?.destroy()
        videoAdSupport?.destroy()
        adManager.release()
        scope.cancel()
    }

    /** 传给单次激励视频广告的开关 */
    open fun isOnceVideoEnabled(): Boolean {
        return true
    }

    /**
     * Feeds shouldShowVipCover in both video supports; false unless overridden.
     */
    open fun isAdBlocked(): Boolean {
        return false
    }

    /**
     * Tracks one status event whose value depends on success; only failures add the result
     * message.
     */
    private fun sendResult(success: Boolean, result: String = "") {
        val props = JSONObject()
        props.put(StringLookup.lookupText(""), StringLookup.lookupText(if (success) "" else ""))
        if (!success) {
            props.put(StringLookup.lookupText(""), result)
        }
        AnalyticsReporter.trackJson(StringLookup.lookupText(""), props)
    }

    /**
     * Builds the shared VideoAdSupport on first use. It then either short-circuits an interstitial
     * that is still inside its cooldown or loads the ad for the resolved position.
     */
    override fun requestVideoAd(activity: Activity, params: JSONObject, jsCallback: BridgeCallback) {
        if (videoAdSupport == null) {

                videoAdSupport = object : VideoAdSupport(activity, adManager) {
                    // Interstitials notify the event queue as soon as they start showing; other
                    // types only pass through to the base class.
                    override fun onAdShowStart(adObject: AdObject?) {
                        super.onAdShowStart(adObject)
                        if (adObject == null) return
                        if (adObject.getSourceType() == AdSourceType.INTERACTION) {
                            // 插屏广告展示后通知事件队列
                            getEventQueue()?.eventCompleted()
                        }
                    }

                    // Pauses the statistician, which onAdClosedReport resumes later, and adds the
                    // ad's eCPM to the stored total. It bumps a per-type counter in
                    // GameSettingsStore and, for interstitials only, stamps lastInteractionTime
                    // for the cooldown.
                    override fun onAdReady(adObject: AdObject) {
                        StatisticianLocator.getStatistician(queueKey)?.pauseAds()
                        accumulateAdTime(adObject)
                        if (adObject.getSourceType() == AdSourceType.REWARD_VIDEO) {
                            GameSettingsStore.incrementIntInGroupAlt(session.key);
                        } else if (adObject.getSourceType() == AdSourceType.INTERACTION) {
                            GameSettingsStore.incrementIntInGroup(session.key);
                            lastInteractionTime = System.currentTimeMillis()
                        }
                    }

                    override fun shouldShowVipCover(): Boolean {
                        return isAdBlocked()
                    }

                    // Builds the source label from the ad's eCPM and the stored accumulated total,
                    // joined by looked-up text.
                    override fun formatEcpm(adObject: AdObject): String {
                        val playTime = getAccumulatedTime()
                        val ecpm = adObject.getEcpm()
                        return StringLookup.lookupText("") + ecpm + StringLookup.lookupText("") + playTime
                    }

                    override fun onAdClicked4(adResponse: AdResponse?) {
                        super.onAdClicked4(adResponse)
                    }

                    override fun onAdClosedReport(adResponse: AdResponse?, errorCode: Int, adSource: String, adPositionId: Int, isUserSkip: Boolean?) {
                        // Logs the session id, or an empty string when the response is null,
                        // together with the whole response.
                        getLogger()?.report(StringLookup.lookupText("") + (adResponse?.sessionId ?: "") + StringLookup.lookupText("") + adResponse)
                        StatisticianLocator.getStatistician(queueKey)?.resumeAds()
                    }

                    // Interstitials complete the queue event and reward videos notify the props
                    // scene manager. Revenue is recorded for any non-null response, whatever its
                    // type.
                    override fun onAdDismissed(adResponse: AdResponse?, rewarded: Boolean, errorCode: Int, adSource: String, adPositionId: Int, isUserSkip: Boolean?) {
                        super.onAdDismissed(adResponse, rewarded, errorCode, adSource, adPositionId, isUserSkip)
                        if (adResponse == null) return
                        if (adResponse.adSourceType == AdSourceType.INTERACTION.getType()) {
                            getEventQueue()?.eventCompleted()
                        } else if (adResponse.adSourceType == AdSourceType.REWARD_VIDEO.getType()) {
                            val manager = getPropsSceneManager(queueKey)
                            manager?.notifySceneShown()
                        }
                        recordAdRevenue(rewarded, adResponse)
                    }
                }
        }

        val source = resolvePosition(params)
        val sessionConfig = session.config
        // The cooldown length in seconds comes from the session config's version. A missing config
        // gives 0, which turns the check off.
        val ms = sessionConfig?.version ?: 0

        val placement = source.optString(StringLookup.lookupText(""), "")
        // 插屏广告冷却时间（秒）内直接返回
        if (ms > 0 && placement == StringLookup.lookupText("") &&
            Math.abs(lastInteractionTime - System.currentTimeMillis()) < ms * 1000
        ) {
            getLogger()?.report(StringLookup.lookupText("") + ms + "")
            val adPacket = source.optString(StringLookup.lookupText(""), "")
            val resp = JSONObject()
            resp.put(StringLookup.lookupText(""), adPacket)
            resp.put(StringLookup.lookupText(""), 2)
            jsCallback.callback(resp)
            return
        }
        // Outside the cooldown, the support loads the ad and answers jsCallback itself.
        videoAdSupport?.loadAd(source, session.key, session.label, jsCallback)
    }

    @MainThread
    private fun showRewardVideoAd(activity: Activity, params: JSONObject, callback: BridgeCallback) {
        val placement = params.optString(StringLookup.lookupText(""), "")
        // The translated name drives loading, while the raw placement is used for showAd, logs and
        // the reply.
        val name = translatePosition(placement)
        getLogger()?.report(StringLookup.lookupText("") + placement)
        val result = JSONObject()
        result.put(StringLookup.lookupText(""), placement)
        val onceUsage = isOnceVideoEnabled()
        val support = object : OnceVideoAdSupport(10000L, "", onceUsage) {

            // Adds the ad's flag value only when it is non-null, then accumulates eCPM time and
            // bumps the reward-video counter after replying.
            override fun onAdResult(adObject: AdObject) {
                getLogger()?.report(StringLookup.lookupText("") + placement + StringLookup.lookupText(""))
                val flag = adObject.getFlagValue()
                if (flag != null) {
                    result.put(StringLookup.lookupText(""), flag)
                }
                result.put(StringLookup.lookupText(""), 4)
                callback.callback(result)
                accumulateAdTime(adObject)
                GameSettingsStore.incrementIntInGroupAlt(session.key);
            }

            // Records revenue only for a non-null response and otherwise just logs; either way the
            // session id and response are logged.
            override fun onRewarded(adResponse: AdResponse?, rewarded: Boolean) {
                super.onRewarded(adResponse, rewarded)
                if (adResponse != null) {
                    recordAdRevenue(rewarded, adResponse)
                } else {
                    getLogger()?.report(StringLookup.lookupText("") + placement + StringLookup.lookupText(""))
                }
                getLogger()?.report(StringLookup.lookupText("") + (adResponse?.sessionId ?: "") + StringLookup.lookupText("") + adResponse)
            }

            override fun shouldShowVipCover(): Boolean {
                return isAdBlocked()
            }

            // A null response skips the scene notification and the toast but still sends the
            // closing reply. The toast appears only when the ad closed without a reward.
            override fun onAdClosed(adResponse: AdResponse?, rewarded: Boolean) {
                if (adResponse != null) {
                    val manager = getPropsSceneManager(queueKey)
                    manager?.notifySceneShown()
                    if (!rewarded) {
                        ResourceUtils.showShortToast(activity, StringLookup.lookupText(""))
                    }
                }
                result.put(StringLookup.lookupText(""), rewarded)
                result.put(StringLookup.lookupText(""), 6)
                callback.callback(result)
            }

            // Replies with source, cache time, eCPM and code 1, hides the loading indicator and
            // then shows the ad for the raw placement.
            override fun onLoadedSource(source: String, cacheTime: Int, ecpmValue: Double) {
                super.onLoadedSource(source, cacheTime, ecpmValue)
                getLogger()?.report(StringLookup.lookupText("") + placement + StringLookup.lookupText(""))
                result.put(StringLookup.lookupText(""), source)
                result.put(StringLookup.lookupText(""), cacheTime)
                result.put(StringLookup.lookupText(""), ecpmValue)
                result.put(StringLookup.lookupText(""), 1)
                callback.callback(result)
                LoadingManager.dismissLoading()
                showAd(activity, placement)
            }

            override fun onLoaded() {
            }

            // Hides the loading indicator, shows a toast and replies with the message, or an empty
            // string when it is null, and code 2.
            override fun onLoadFailed(message: String?) {
                getLogger()?.report(StringLookup.lookupText("") + placement + StringLookup.lookupText("") + (message ?: ""))
                LoadingManager.dismissLoading()
                ResourceUtils.showShortToast(activity, StringLookup.lookupText(""))
                result.put(StringLookup.lookupText(""), message ?: "")
                result.put(StringLookup.lookupText(""), 2)
                callback.callback(result)
            }

            // Hides the loading indicator, shows a toast and replies with code 101.
            override fun onLoadTimeout() {
                super.onLoadTimeout()
                getLogger()?.report(StringLookup.lookupText("") + placement + StringLookup.lookupText(""))
                LoadingManager.dismissLoading()
                ResourceUtils.showShortToast(activity, StringLookup.lookupText(""))
                result.put(StringLookup.lookupText(""), 101)
                callback.callback(result)
            }

            // Logs the error code and message, both of which may be null, then replies with code 5
            // and the message or an empty string.
            override fun onAdShowError(adObject: AdObject?, error: AdError?) {
                super.onAdShowError(adObject, error)
                getLogger()?.report(StringLookup.lookupText("") + placement + StringLookup.lookupText("") + error?.getCode() + ' ' + error?.getMessage())
                LoadingManager.dismissLoading()
                ResourceUtils.showShortToast(activity, StringLookup.lookupText(""))
                result.put(StringLookup.lookupText(""), error?.getMessage() ?: "")
                result.put(StringLookup.lookupText(""), 5)
                callback.callback(result)
            }
        }

        // The indicator is shown before loading. It is dismissed on the loaded-source, failure,
        // timeout and show-error paths, but not in the empty onLoaded.
        LoadingManager.showLoading()
        support.loadAd(activity, name, session.key, session.label)
    }

    /**
     * The banner support is built once with the first activity and container. Later calls reuse it
     * even when a different container is passed in.
     */
    override fun requestBannerAd(activity: Activity, adContainer: ViewGroup, params: JSONObject, jsCallback: BridgeCallback) {
        if (bannerAdSupport == null) {
            bannerAdSupport = object : BannerAdDisplaySupport(activity, adContainer) {
                // Labels a banner source with its eCPM and the stored accumulated total, in the
                // same way as formatEcpm.
                override fun getSourceName(adObject: AdObject): String {
                    val playTime = getAccumulatedTime()
                    val ecpm = adObject.getEcpm()
                    return StringLookup.lookupText("") + ecpm + StringLookup.lookupText("") + playTime
                }

                override fun onAdSourceLoaded(adObject: AdObject) {
                    accumulateAdTime(adObject)
                }

                override fun onBannerClosed() {
                }
            }
        }

        val source = resolvePosition(params)
        bannerAdSupport?.loadAd(source, session.key, session.label, jsCallback)
    }

    /**
     * Reads the running total that accumulateAdTime stores. An empty session key returns 0 without
     * touching storage.
     */
    override fun getAccumulatedTime() :  Float{

        val groupId = session.key
        if (groupId.length == 0) return 0f
        val storeKey = playTimeKeyPrefix + groupId
        val total = MmkvHelper.openMmkvWithPrefix(GameBusinessSdk.application, session.key).getFloat(storeKey, 0f)

        Logger.instance.info(StringLookup.lookupText("") + groupId + StringLookup.lookupText("") + total)
        return total
    }

    /**
     * Adds eCPM/1000 to the stored total. Example: a stored 2.5 and an eCPM of 1500 give 2.5 + 1.5
     * = 4.0. An empty session key skips the update.
     */
    fun accumulateAdTime(adObject: AdObject) {
        val groupId = session.key
        if (groupId.length == 0) return
        val storeKey = playTimeKeyPrefix + groupId
        val total = MmkvHelper.openMmkvWithPrefix(GameBusinessSdk.application, session.key).getFloat(storeKey, 0f)
        val newTotal = (adObject.getEcpm().toFloat()) / 1000f + total
        Logger.instance.info(StringLookup.lookupText("") + groupId + StringLookup.lookupText("") + total + StringLookup.lookupText("") + newTotal)
        MmkvHelper.openMmkvWithPrefix(GameBusinessSdk.application, session.key).putFloat(storeKey, newTotal)
    }

    /**
     * Resolved by queueKey and may be null, which is why every caller uses a safe call.
     */
    fun getLogger(): RedPacketTipsHelper? {
        return ServiceLocator.resolve(queueKey)
    }

    /**
     * Reports the click and the eCPM for every response passed in, whatever the rewarded flag;
     * subclasses may override this to use the flag.
     */
    open fun recordAdRevenue(rewarded: Boolean, adResponse: AdResponse) {
        ApiClient.reportAdClick(adResponse)
        ApiClient.reportEcpm(session.key, adResponse)
    }

    /**
     * 构建带签名的公共头 JSON
     */
    override fun buildResult(name: String, params: JSONObject): String {
        // The process token is added before encoding, so the encoded payload includes it. Signing
        // comes last, after the payload is in the object.
        val resultObj = HeaderBuilder.buildHeader(GameBusinessSdk.application)
        resultObj.put(StringLookup.lookupText(""), ProcessInfo.getProcessToken())
        val payload = Convert.e(resultObj)
        resultObj.put(StringLookup.lookupText(""), payload)
        SignatureHelper.sign(resultObj)
        return resultObj.toString()
    }

    /**
     * 上报业务事件
     */
    override fun reportEvent(adItem: JSONObject) {
        // Skips the event when the type is blank or the data object is missing.
        val type = adItem.optString(StringLookup.lookupText(""))
        val data = adItem.optJSONObject(StringLookup.lookupText(""))
        if (type.isNullOrBlank() || data == null) return
        AnalyticsHelper.trackWithExtras(type, data, session.key, session.label)
    }

    companion object BridgeFactory {
        /**
         * Prefix joined with the session key to form the MMKV key for the accumulated eCPM total.
         */
        private val playTimeKeyPrefix: String = StringLookup.lookupText("")

        /** 根据配置创建外部游戏桥接实例 */
        fun createBridge(
            container: GameContainer,
            name: String,
            listener: OutsideGameListener,
        ): OutsideGameBridge {
            // Precedence runs top to bottom: the Oasas flag, then the legacy bridge flag, then
            // interactive, repeat and autoStart config. A null handler or null config falls
            // through to GameSyncBridge.
            val app = GameBusinessSdk
            val useLegacyBridge = app.getAdHandler()?.isBridgeEnabled() == true
            return when {
                app.getAdHandler()?.isOasasEnabled() == true -> OasasOutsideBridge(container, name, listener)
                useLegacyBridge -> LegacyOutsideBridge(container, name, listener)
                container.config?.interactive == true -> SpeedPassOutsideBridge(container, name, listener)
                container.config?.repeat == true -> RedPacketOutsideBridge(container, name, listener)
                container.config?.autoStart == true -> RedPacketOutsideBridge(container, name, listener)
                else -> GameSyncBridge(container, name, listener)
            }
        }
    }

    /**
     * Receives sync-task progress and video reward events, in addition to the base bridge item
     * role.
     */
    interface OutsideGameListener : BaseGameBridge.Item {
        fun onSyncTaskSuccess(reward: RewardConfig)
        fun onVideoAdGetReward(cash: CashReward)
        fun onSyncTaskBegin(task: TaskRecord)
        fun onSyncTaskEnd(value: TaskValue)
    }

    /**
     * DisplayVideoAdCallback: 免广告判断的结果回调
     * 不可免广告 -> 正常展示激励视频, 否则 -> 直接回调 100
     */
    class DisplayVideoAdCallback(
        private val bridge: OutsideGameBridge,
        private val activity: Activity,
        private val params: JSONObject,
        private val callback: BridgeCallback,
    ) : BridgeCallback {
        override fun callback(resp: JSONObject) {
            // A missing or non-boolean flag reads as false, so the reward video is shown. Only an
            // explicit true skips it with code 100.
            val flag = resp.optBoolean(StringLookup.lookupText(""), false)
            if (!flag) {
                bridge.showRewardVideoAd(activity, params, callback)
            } else {
                val out = JSONObject()
                out.put(StringLookup.lookupText(""), 100)
                callback.callback(out)
            }
        }
    }

}
