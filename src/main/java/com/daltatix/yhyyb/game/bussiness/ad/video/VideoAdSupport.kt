/*
 * Loads and shows video ads for one Activity, keyed by show position. loadAd creates or reuses an
 * AdInstance and attaches a listener that reports each lifecycle step over a BridgeCallback as one
 * JSON result carrying a numeric status code. showAd later displays a ready instance and can route
 * interaction ads through a GameEventQueue. Three position-keyed maps hold the shared state:
 * adViews holds instances, readyFlags marks finished loads and pendingFlags marks loads in flight.
 * Work runs on a main-dispatcher coroutine scope, so a position must be loaded before it is shown,
 * and destroy releases everything. Subclasses supply hooks for ready, showing, dismissal, click,
 * close reporting and ecpm text.
 */
package com.daltatix.yhyyb.game.bussiness.ad.video

import android.app.Activity

import androidx.annotation.MainThread

import com.blankj.utilcode.util.ToastUtils
import com.lanmelor.AdData
import com.lanmelor.AdError
import com.lanmelor.AdEvent
import com.lanmelor.AdInstance
import com.lanmelor.AdListener
import com.lanmelor.AdLoaderManager
import com.lanmelor.AdRequest
import com.lanmelor.AdResponse
import com.lanmelor.AdUnit
import com.lanmelor.BridgeCallback
import com.lanmelor.LogUtil
import com.lanmelor.Logger
import com.lanmelor.ServiceLocator
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.container.event.GameEventQueue
import com.daltatix.yhyyb.game.bussiness.container.event.ShowInteractionAdEvent
import com.daltatix.yhyyb.game.bussiness.container.event.getGameEventQueue
import com.daltatix.yhyyb.game.bussiness.widget.AdBigTipsView
import com.daltatix.yhyyb.game.bussiness.widget.AdTipsView
import com.daltatix.yhyyb.game.bussiness.widget.AdVipCover
import com.daltatix.yhyyb.game.bussiness.widget.EcpmTipsView
import com.yao.guang.adcore.global.AdSourceType

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

/**
 * 激励视频广告支持类
 */
abstract class VideoAdSupport(private val activity: Activity, private val adManager: AdLoaderManager) {

    private val tag: String = VideoAdSupport::class.java.simpleName
    /**
     * Instances keyed by show position. doLoadAd adds them; removeAd, destroy and isAdReady remove
     * them, the last when an instance is no longer valid.
     */
    private val adViews: MutableMap<String, AdInstance> = mutableMapOf()
    /**
     * Set true in onAdLoaded and false when a load starts, fails or closes, or when l runs. A
     * missing key counts as not ready.
     */
    private val readyFlags: MutableMap<String, Boolean> = mutableMapOf()
    /**
     * True while a load for the position is in flight. While it is set, doLoadAd returns early and
     * sends no callback.
     */
    private val pendingFlags: MutableMap<String, Boolean> = mutableMapOf()
    private var destroyed = false
    /**
     * The tip overlays are created on first use in the listener's d callback, reused after that,
     * and hidden in onAdClosed.
     */
    private var tipsView: AdTipsView? = null
    private var bigTipsView: AdBigTipsView? = null
    private var ecpmTipsView: EcpmTipsView? = null
    private var vipCover: AdVipCover? = null
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * 显示广告
     */
    fun showAd(jsonObject: JSONObject, gameEventQueue: GameEventQueue? = null) {
        val position = jsonObject.optString(StringLookup.lookupText(""))
        scope.launch {
            // With a queue, interaction ads are deferred into it. Without a queue, the ad is shown
            // directly.
            gameEventQueue?.let { showAdViewWithQueue(activity, position, it) } ?: showAdView(activity, position)
        }
    }

    /**
     * function is the queue's completion callback. It is invoked only on the early-return paths,
     * so a queue is not left waiting when nothing is shown.
     */
    private fun showAdView(mContext: Activity, showPos: String, function: (() -> Unit)? = null) {
        // The attempt is reported through a service resolved by the activity's toString key before
        // any readiness check, so failed attempts are reported too. Nothing is reported if resolve
        // yields null.
        ServiceLocator.resolve(
            mContext.toString()
        )?.report(showPos + StringLookup.lookupText(""))

        if (adViews.isEmpty()) {
            LogUtil.logError(StringLookup.lookupText(""))
            function?.invoke()
            return
        }
        val adInstance = adViews[showPos]
        // isAdReady also evicts an invalid instance, so this check can shrink adViews.
        if (adInstance == null || !isAdReady(showPos)) {
            LogUtil.logError(StringLookup.lookupText(""))
            function?.invoke()
            return
        }
        // When force-queue is on, a 10 second timer asks the activity's event queue to check for
        // an interaction show timeout. The timer starts whether or not show succeeds.
        if (isForceQueue()) {
            scope.launch {
                delay(10000L)
                getGameEventQueue(mContext.toString())?.checkShowInteractionTimeout()
            }
        }
        adInstance.show(mContext)
    }

    /**
     * Same readiness checks as showAdView, but with no completion callback. Only an INTERACTION
     * source type goes into the queue. Any other type, including a null adData or type, is shown
     * at once.
     */
    private fun showAdViewWithQueue(activity: Activity, showPos: String, queue: GameEventQueue) {
        if (adViews.isEmpty()) {
            LogUtil.logError(StringLookup.lookupText(""))
            return
        }
        val adInstance = adViews[showPos]
        if (adInstance == null || !isAdReady(showPos)) {
            LogUtil.logError(StringLookup.lookupText(""))
            return
        }

        val adData = adInstance.getAdData()
        val adSourceType = adData?.getAdSourceType()

        if (adSourceType != AdSourceType.INTERACTION) {
            showAdView(activity, showPos)
        } else {
            // The event carries a lambda back into showAdView with the queue's completion
            // callback, so the queue decides when the ad actually shows.
            queue.addEvent(
                ShowInteractionAdEvent(activity, showPos) { ctx, pos, onDone -> showAdView(ctx, pos, onDone) }
                    .also {
                        Logger.info(StringLookup.lookupText(""))
                    }
            )
        }
    }

    private fun isForceQueue(): Boolean {
        return forceQueue.value
    }

    /**
     * Read once from the SDK ad handler on first use and cached for this object's life. A missing
     * handler yields false.
     */
    private val forceQueue: Lazy<Boolean> = lazy {
        with(
            GameBusinessSdk.getAdHandler()?.isEnabled(
                StringLookup.lookupText(""),
                StringLookup.lookupText("")
            ) ?: false
        ) {
            return@lazy this
        }
    }

    /**
     * 移除并释放广告
     */
    fun removeAd(showPos: String) {
        // Releases and forgets only the instance. Listener callbacks reset the ready and pending
        // flags themselves before they call this.
        val adInstance = adViews[showPos]
        adInstance?.release()
        adViews.remove(showPos)
    }

    /**
     * 销毁
     */
    fun destroy() {
        destroyed = true
        // Every instance is released before the maps are cleared. Cancelling the scope then stops
        // pending timeout checks and any queued load or show.
        for (key in adViews.keys) {
            val adInstance = adViews[key]
            adInstance?.release()
        }
        adViews.clear()
        pendingFlags.clear()
        readyFlags.clear()
        scope.cancel()
    }

    /**
     * 广告已准备好
     */
    fun isAdReady(showPos: String): Boolean {
        // Validity is checked first. An invalid instance is dropped from adViews and readyFlags so
        // the next loadAd builds a fresh one, and pendingFlags is left as it was.
        val adInstance = adViews[showPos]
        if (adInstance == null || !adInstance.isValid()) {
            readyFlags.remove(showPos)
            adViews.remove(showPos)
            return false
        }
        // A valid instance with no flag entry counts as not ready.
        return if (readyFlags.containsKey(showPos)) {
            readyFlags[showPos] == true
        } else false
    }

    /**
     * A position with no entry counts as not pending.
     */
    fun isAdPending(showPos: String): Boolean {
        return if (pendingFlags.containsKey(showPos)) {
            pendingFlags[showPos] == true
        } else false
    }

    /**
     * 加载广告
     */
    fun loadAd(jsonObject: JSONObject, gameAppId: String, gameAppName: String, handler: BridgeCallback) {
        // Parsing and loading are launched on the main scope, so they are serialized with other
        // work launched on this scope.
        scope.launch {
            val showPos = jsonObject.optString(StringLookup.lookupText(""))
            // The request id is put into the shared result, so every callback for this load echoes
            // it back.
            val requestId = jsonObject.optString(StringLookup.lookupText(""), "")
            doLoadAd(activity, showPos, requestId, gameAppId, gameAppName, handler)
        }
    }

    private fun doLoadAd(
            activity: Activity,
            showPos: String,
            requestId: String,
            gameAppId: String,
            gameAppName: String,
            bridge: BridgeCallback
    ) {
        // The listener below captures this variable, so its callbacks see the instance assigned
        // later in this method.
        var adInstance: AdInstance? = adViews[showPos]
        // One result object is shared by all callbacks of this load. Each callback overwrites the
        // status code, and fields added earlier, such as ecpm, remain in later callbacks.
        val result = JSONObject()
        result.put(StringLookup.lookupText(""), requestId)
        // A load already in flight for this position is ignored.
        if (isAdPending(showPos)) {
            return
        }
        // Already loaded: answer at once with status 1 and the ecpm, which is 0 if there is no
        // data. Then start the instance again without reloading.
        if (isAdReady(showPos)) {
            try {
                val ecpm = adInstance?.getAdData()?.getEcpm()?.toInt() ?: 0
                result.put(StringLookup.lookupText(""), 1)
                result.put(StringLookup.lookupText(""), ecpm)
                LogUtil.logError(StringLookup.lookupText("") + ecpm)
                bridge.callback(result)
                adInstance?.start()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return
        }
        LogUtil.logError(StringLookup.lookupText("") + showPos)
        // The position is marked in flight and not ready before the listener exists, so a second
        // loadAd in the meantime returns early.
        pendingFlags[showPos] = true
        readyFlags[showPos] = false
        val listener =
                object : AdListener {
                    // Set in d and passed to the click, dismiss and close hooks. It stays null if
                    // those run before d.
                    private var impression: AdResponse? = null
                    override fun onAdClicked() {
                        // Status 3 is sent on each click, and the click hook receives the
                        // impression if d has already built it.
                        result.put(StringLookup.lookupText(""), 3)
                        bridge.callback(result)
                        onAdClicked4(impression)
                        LogUtil.logError(showPos + StringLookup.lookupText(""))
                    }

                    // Clears pending and marks the position ready, so showAd can use it. Sends
                    // status 1 with source, source type (-1 when unknown) and ecpm when data
                    // exists.
                    override fun onAdLoaded() {
                        readyFlags[showPos] = true
                        pendingFlags[showPos] = false
                        val adData = adViews[showPos]?.getAdData()
                        if (adData != null) {
                            val ecpm = adData.getEcpm().toInt()
                            val adSource = adViews[showPos]?.getAdInfo()?.getRealSourceType()
                                    ?: StringLookup.lookupText("")
                            val adSourceType = adData.getAdSourceType()?.getType() ?: -1
                            result.put(StringLookup.lookupText(""), adSource)
                            result.put(StringLookup.lookupText(""), adSourceType)
                            result.put(StringLookup.lookupText(""), ecpm)
                            LogUtil.logError(StringLookup.lookupText("") + ecpm)
                        }
                        result.put(StringLookup.lookupText(""), 1)
                        bridge.callback(result)
                        LogUtil.logError(showPos + StringLookup.lookupText(""))
                    }

                    // Sends status 9 and logs.
                    override fun h() {
                        result.put(StringLookup.lookupText(""), 9)
                        bridge.callback(result)
                        LogUtil.logError(showPos + StringLookup.lookupText(""))
                    }

                    // onAdShowStart must read the data before removeAd drops the instance. Status
                    // 5 follows, and the manager listener is detached.
                    override fun l() {
                        onAdShowStart(adViews[showPos]?.getAdData())
                        readyFlags[showPos] = false
                        pendingFlags[showPos] = false
                        removeAd(showPos)
                        result.put(StringLookup.lookupText(""), 5)
                        bridge.callback(result)
                        adManager.removeListener(showPos)
                        LogUtil.logError(showPos + StringLookup.lookupText(""))
                    }

                    // Failure sends status 2 and removes the instance, so a later loadAd starts
                    // over.
                    override fun onAdFailed(msg: String?) {
                        readyFlags[showPos] = false
                        pendingFlags[showPos] = false
                        removeAd(showPos)
                        result.put(StringLookup.lookupText(""), 2)
                        bridge.callback(result)
                        LogUtil.logError(showPos + StringLookup.lookupText(""))
                    }

                    // Sends status 7 without logging.
                    override fun c() {
                        result.put(StringLookup.lookupText(""), 7)
                        bridge.callback(result)
                    }

                    // Sends status 8 and logs.
                    override fun b() {
                        result.put(StringLookup.lookupText(""), 8)
                        bridge.callback(result)
                        LogUtil.logError(showPos + StringLookup.lookupText(""))
                    }

                    // Only logs and sends no callback.
                    override fun onSkippedVideo() {
                        LogUtil.logError(showPos + StringLookup.lookupText(""))
                    }

                    override fun e(error: AdError?) {
                    }

                    override fun k(event: AdEvent?) {
                    }

                    // Clears pending but leaves ready unchanged. Sends status 4, adding the reward
                    // flag when present.
                    override fun d() {
                        pendingFlags[showPos] = false
                        LogUtil.logError(showPos + StringLookup.lookupText(""))

                        val rewardFlag = adViews[showPos]?.getAdData()?.getRewardFlag()
                        rewardFlag?.let {
                            result.put(StringLookup.lookupText(""), rewardFlag)
                        }
                        result.put(StringLookup.lookupText(""), 4)
                        bridge.callback(result)
                        // The tip overlays, and the optional VIP cover, appear only for
                        // REWARD_VIDEO sources.
                        if (adInstance?.getAdData()?.getAdSourceType() == AdSourceType.REWARD_VIDEO) {
                            if (tipsView == null) {
                                tipsView = AdTipsView(activity)
                            }
                            tipsView?.show()

                            if (bigTipsView == null) {
                                bigTipsView = AdBigTipsView(activity)
                            }
                            bigTipsView?.show()

                            // The VIP cover appears only if the subclass opts in. Tapping it opens
                            // a host page through the SDK ad handler.
                            if (shouldShowVipCover()) {
                                if (vipCover == null) {
                                    vipCover = AdVipCover(activity)
                                }
                                vipCover?.show {
                                    GameBusinessSdk.getAdHandler()
                                        ?.openHostPage(activity, StringLookup.lookupText(""))
                                }
                            }
                        }
                        // The impression combines data, position, request id and source type,
                        // which is an empty string when there is no info. onAdReady runs before
                        // onAdShowing.
                        adInstance?.getAdData()?.let { adData ->
                            impression =
                                    AdResponse.create(
                                            adData,
                                            showPos,
                                            requestId,
                                            adInstance?.getAdInfo()?.getSourceType() ?: ""
                                    )
                            onAdReady(adData)
                            impression?.let { onAdShowing(it) }
                        }

                        // The ecpm overlay is gated by GameBusinessSdk.isMusicEnabled, and its
                        // text comes from the subclass's formatEcpm.
                        if (GameBusinessSdk.isMusicEnabled()) {
                            adInstance?.getAdData()?.let {
                                if (ecpmTipsView == null) {
                                    ecpmTipsView = EcpmTipsView(activity)
                                }
                                ecpmTipsView?.show(formatEcpm(it), it.getAdSourceType())
                            }
                        }
                    }

                    override fun onAdClosed() {
                        readyFlags[showPos] = false
                        pendingFlags[showPos] = false

                        result.put(StringLookup.lookupText(""), 6)
                        // These values are read back from the shared result, so they exist only if
                        // earlier code put them there. Absent keys give 0, an empty string, 0 and
                        // null.
                        val errorCode =
                                result.optInt(
                                        StringLookup.lookupText(""),
                                        0
                                )
                        val adSource = result.optString(StringLookup.lookupText(""))
                        val adPositionId =
                                result.optInt(StringLookup.lookupText(""))
                        val isUserSkip =
                                if (result.has(StringLookup.lookupText(""))) {
                                    result.optBoolean(StringLookup.lookupText(""))
                                } else {
                                    null
                                }
                        // Defaults to true when the instance or its data is gone, for example
                        // after l has removed it. Otherwise it takes the data's rewarded state.
                        var userComplete = true
                        adViews[showPos]?.getAdData()?.let {
                            userComplete = it.isRewarded()
                        }
                        result.put(StringLookup.lookupText(""), userComplete)

                        // onAdDismissed runs before the bridge callback, and onAdClosedReport runs
                        // after it, with the same values.
                        onAdDismissed(
                                impression,
                                userComplete,
                                errorCode,
                                adSource,
                                adPositionId,
                                isUserSkip
                        )
                        bridge.callback(result)
                        onAdClosedReport(impression, errorCode, adSource, adPositionId, isUserSkip)
                        // Removing here means the next loadAd for this position creates a fresh
                        // instance.
                        removeAd(showPos)
                        tipsView?.hide()
                        bigTipsView?.hide()
                        vipCover?.hide()

                        if (GameBusinessSdk.isMusicEnabled()) {
                            ecpmTipsView?.hideTips()
                            val isClose =
                                    adInstance?.getAdData()?.getAdSourceType() == AdSourceType.REWARD_VIDEO
                            // The toast appears only for REWARD_VIDEO sources when music is
                            // enabled. Its suffix is looked up by whether the reward was
                            // completed.
                            if (isClose) {
                                val dismissType =
                                        StringLookup.lookupText(
                                            if (userComplete) ""
                                            else ""
                                        )
                                ToastUtils.showLong(StringLookup.lookupText("") + dismissType)
                            }
                        }
                        // 广告关闭的时候清除监听
                        adManager.removeListener(showPos)
                        LogUtil.logError(showPos + StringLookup.lookupText(""))
                    }
                }
        // If the manager already holds a loader, reuse it and load through the manager with the
        // game id and name. Otherwise build a new preloading AdInstance whose request extras carry
        // them and whose listener is attached directly.
        if (adManager.isReady(showPos)) {
            adInstance = adManager.getLoader(showPos)
            adViews[showPos] = adInstance!!
            adManager.addListener(showPos, listener)
            adManager.load(showPos, activity, gameAppId, gameAppName)
        } else {
            val request = AdRequest()
            val extras = JSONObject()
            extras.put(StringLookup.lookupText(""), gameAppId)
            extras.put(StringLookup.lookupText(""), gameAppName)
            request.setExtras(extras)
            request.setPreload(true)
            adInstance = AdInstance(activity, AdUnit(showPos), request, listener)
            adViews[showPos] = adInstance
            adInstance.load()
        }
        // start runs on both paths, right after loading is requested.
        adInstance?.start()
    }

    /**
     * Called from d with the ad data, just before onAdShowing.
     */
    @MainThread abstract fun onAdReady(adData: AdData)

    @MainThread open fun onAdShowing(impression: AdResponse) {}

    /**
     * Called from l before the instance is removed.
     */
    @MainThread open fun onAdShowStart(adData: AdData?) {}

    /**
     * 广告关闭时调用（子类可重写）
     */
    @MainThread open fun onAdDismissed(impression: AdResponse?,
                                       userComplete: Boolean, errorCode: Int, adSource: String, adPositionId: Int,
                                       isUserSkip: Boolean?) {}

    /**
     * 是否显示 VIP 封面（子类可重写）
     */
    @MainThread
    open fun shouldShowVipCover(): Boolean {
        // The default keeps the VIP cover hidden.
        return false
    }

    /**
     * Supplies the text for the ecpm overlay shown in d.
     */
    @MainThread abstract fun formatEcpm(data: AdData): String

    /**
     * 广告被点击时调用（子类可重写）
     */
    @MainThread open fun onAdClicked4(impression: AdResponse?) {}

    /**
     * Called from onAdClosed after the bridge callback, with the values also given to
     * onAdDismissed.
     */
    @MainThread
    abstract fun onAdClosedReport(impression: AdResponse?,
                                  errorCode: Int, adSource: String, adPositionId: Int, isUserSkip: Boolean?
    )
}
