/*
 * Connects a game container to ad and task requests from the game, leaving most hooks inert and
 * answering free-ad checks with false. Video ad requests run in a coroutine on the inherited
 * scope. They build one OnceVideoAdSupport whose callbacks report each stage of loading, showing
 * and closing back through the caller's BridgeCallback. A single JSONObject is filled in step by
 * step across those callbacks, so each later reply still carries the fields set by earlier stages.
 * The loading overlay is shown before the load starts and dismissed by the result, show error,
 * load failure and timeout callbacks.
 */
package com.daltatix.yhyyb.game.bussiness.container.bridge

import android.app.Activity
import androidx.annotation.MainThread
import com.lanmelor.AdError
import com.lanmelor.AdObject
import com.lanmelor.AdResponse
import com.lanmelor.LoadingManager
import com.lanmelor.BridgeCallback
import com.lanmelor.DebugLogger2
import com.lanmelor.GameContainer
import com.lanmelor.ResourceUtils
import com.lanmelor.StringDecoder
import com.daltatix.yhyyb.game.bussiness.ad.OnceVideoAdSupport
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Bridge variant whose overrides either do nothing, return false, or log and reply, apart from
 * displayVideoAd.
 */
class OasasOutsideBridge(
    container: GameContainer,
    gameId: String,
    listener: OutsideGameBridge.OutsideGameListener
) :
    OutsideGameBridge(container, gameId, listener) {
    override fun onInit() {
        super.onInit()
    }


    /**
     * Returning false means displayVideoAd builds its ad helper with isOnceVideo set to false.
     */
    override fun isOnceVideoEnabled(): Boolean = false


    /**
     * Revenue reports are dropped whatever the enable flag is.
     */
    override fun recordAdRevenue(
        enable: Boolean,
        response: AdResponse
    ) {
        // 不处理
    }


    override fun isAdBlocked(): Boolean = false


    override fun syncTaskBegin(json: JSONObject, callback: BridgeCallback) {
        // 不处理
    }

    override fun onLoadVideo(activity: Activity, json: JSONObject) {
        // 不处理
    }

    override fun onLoadVideoAsync(activity: Activity, json: JSONObject, callback: BridgeCallback) {
        // 不处理
    }


    override fun isFreeAdEnabled(): Boolean = false

    /**
     * Runs the base handling first, then answers false through the same callback.
     */
    @MainThread
    override fun handleFreeVideoAd(json: JSONObject, callback: BridgeCallback) {
        super.handleFreeVideoAd(json, callback)
        respondBool(false, callback)
    }

    @MainThread
    override fun handleFreeInsertAd(json: JSONObject, callback: BridgeCallback) {
        super.handleFreeInsertAd(json, callback)
        respondBool(false, callback)
    }

    override fun handleFreeBannerAd(json: JSONObject, callback: BridgeCallback) {
        super.handleFreeBannerAd(json, callback)
        respondBool(false, callback)
    }

    /**
     * Replies at once with the integer 1 under a decoded key, so the caller is not left waiting;
     * the second report is skipped when getLogger returns null.
     */
    override fun syncTask(json: JSONObject, callback: BridgeCallback) {
        DebugLogger2.instance.report(StringDecoder.lookupText("") + json)
        val message = JSONObject()
        message.put(StringDecoder.lookupText(""), 1)
        callback.callback(message)
        getLogger()?.report(StringDecoder.lookupText("") + json)
    }

    /**
     * Only logs; the callback is never invoked here or in syncStageLeave.
     */
    override fun syncStageEnter(json: JSONObject, callback: BridgeCallback) {
        DebugLogger2.instance.report(StringDecoder.lookupText("") + json)
    }

    override fun syncStageLeave(json: JSONObject, callback: BridgeCallback) {
        DebugLogger2.instance.report(StringDecoder.lookupText("") + json)
    }


    override fun displayVideoAd(
        activity: Activity,
        json: JSONObject,
        callback: BridgeCallback
    ) {
        scope.launch {
            // A missing value gives an empty origin, which is still translated and passed on to
            // the load.
            val origin = json.optString(StringDecoder.lookupText(""), "")
            val sceneId = translatePosition(origin)
            // 日志上报
            getLogger()?.report(StringDecoder.lookupText("") + origin)
            // 回传结果
            val message = JSONObject()
            // The caller's own position is echoed in every reply this request produces.
            message.put(StringDecoder.lookupText(""), origin)
            val isBlocked = isOnceVideoEnabled()
            val onceVideo: OnceVideoAdSupport =
                object : OnceVideoAdSupport(10000, isOnceVideo = isBlocked) {
                    override fun shouldShowVipCover(): Boolean {
                        return false
                    }

                    override fun onLoaded() {
                    }

                    // Fires when a source has loaded: the reply gets the source, code, ecpm and
                    // the integer 1, and is sent before showAd is called. The loading overlay is
                    // left up here.
                    override fun onLoadedSource(source: String, code: Int, ecpm: Double) {
                        super.onLoadedSource(source, code, ecpm)
                        // 日志上报
                        getLogger()?.report(StringDecoder.lookupText("") + origin + StringDecoder.lookupText(""))
                        // 回传结果
                        message.put(StringDecoder.lookupText(""), source)
                        message.put(StringDecoder.lookupText(""), code)
                        message.put(StringDecoder.lookupText(""), ecpm)
                        message.put(StringDecoder.lookupText(""), 1)
                        callback.callback(message)
                        showAd(activity, origin)
                    }

                    override fun onAdResult(ad: AdObject) {
                        DebugLogger2.instance.info(StringDecoder.lookupText("") + origin + StringDecoder.lookupText(""))
                        LoadingManager.dismissLoading()
                        // 回传结果
                        val reward = ad.isRewardVerified()
                        if (reward != null) {
                            message.put(StringDecoder.lookupText(""), reward)
                        }
                        // Overwrites the integer 1 set at load time, so this reply carries 4 along
                        // with the source, code and ecpm from onLoadedSource.
                        message.put(StringDecoder.lookupText(""), 4)
                        callback.callback(message)
                    }

                    // Shows a short toast, then replies with the error message, using an empty
                    // string when it is absent, and the integer 5.
                    override fun onAdShowError(ad: AdObject?, error: AdError?) {
                        super.onAdShowError(ad, error)
                        // 日志上报
                        getLogger()?.report(StringDecoder.lookupText("") + origin + StringDecoder.lookupText("") + error?.code + ' ' + error?.message)
                        LoadingManager.dismissLoading()
                        ResourceUtils.showShortToast(activity, StringDecoder.lookupText(""))
                        // 回传结果
                        message.put(StringDecoder.lookupText(""), error?.message ?: "")
                        message.put(StringDecoder.lookupText(""), 5)
                        callback.callback(message)
                    }

                    // A null reason is logged and sent as an empty string; the reply carries the
                    // integer 2.
                    override fun onLoadFailed(reason: String?) {
                        // 日志上报
                        getLogger()?.report(StringDecoder.lookupText("") + origin + StringDecoder.lookupText("") + (reason ?: ""))
                        LoadingManager.dismissLoading()
                        ResourceUtils.showShortToast(activity, StringDecoder.lookupText(""))
                        // 回传结果
                        message.put(StringDecoder.lookupText(""), reason ?: "")
                        message.put(StringDecoder.lookupText(""), 2)
                        callback.callback(message)
                    }

                    // Only the integer 101 is set, so any fields already added to the shared
                    // message stay in the reply.
                    override fun onLoadTimeout() {
                        super.onLoadTimeout()
                        // 日志上报
                        getLogger()?.report(StringDecoder.lookupText("") + origin + StringDecoder.lookupText(""))
                        LoadingManager.dismissLoading()
                        ResourceUtils.showShortToast(activity, StringDecoder.lookupText(""))
                        // 回传结果
                        message.put(StringDecoder.lookupText(""), 101)
                        callback.callback(message)
                    }

                    override fun onAdClosed(
                        ad: AdResponse?, isUserClose: Boolean
                    ) {
                        // The session id falls back to an empty string when the response is null.
                        getLogger()?.report(
                            StringDecoder.lookupText("") + (ad?.sessionId ?: "") + StringDecoder.lookupText("") + ad
                        )
                        // 回传结果
                        message.put(StringDecoder.lookupText(""), true)
                        message.put(StringDecoder.lookupText(""), 6)
                        callback.callback(message)
                    }
                }
            LoadingManager.showLoading()
            // The load uses the translated sceneId rather than the raw origin, with the key and
            // label of the current session.
            onceVideo.loadAd(activity, sceneId, session.key, session.label)
        }
    }
}
