/*
 * Exposes JavaScript-callable methods to a web page and Cocos game and sends most of them on to
 * bridgeInterfaceProxy, usually after logging the incoming JSON under TAG. Asynchronous calls come
 * in pairs: an override taking a JsCallback forwards to the proxy, and a @JavascriptInterface
 * overload taking a dsbridge CompletionHandler wraps the handler in a JsCallback that turns each
 * result JSONObject into a string. Most overloads reply with complete, while the ad, video and
 * question-listener ones use setProgressData so one call can deliver several results. A few
 * methods act locally (vibration, network and package checks, request headers, finishing the
 * activity through iBridgeCallback), and loadAd and displayVideoAd results can trigger a delayed
 * window capture on a main-thread coroutine scope that dispose cancels. Many methods are empty or
 * return fixed values.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import android.app.Activity
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.webkit.JavascriptInterface
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.NotificationUtils
import com.lanmelor.AppContext
import com.lanmelor.DeviceInfoHelper
import com.lanmelor.GameSettingsStore
import com.lanmelor.HeaderBuilder
import com.lanmelor.JsCallback
import com.lanmelor.Logger
import com.lanmelor.PackageUtils
import com.lanmelor.ScreenCapture
import com.lanmelor.fi2
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import kotlin.ReplaceWith
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import wendu.dsbridgex5.CompletionHandler

/**
 * 基于H5游戏接口的JS工具类
 */
class WebBridgeInterfaceImp(
    internal val iBridgeCallback: IBridgeCallback,
    internal val bridgeInterfaceProxy: IBridgeInterface
) : IBridgeInterface, CocosIBridgeInterface {
    /**
     * Log tag shared by every Logger.w call in this class; the per-method messages are built the
     * same way and always have the JSON appended.
     */
    private val TAG = fi2.a("")
    /**
     * Main-dispatcher scope owned by this instance, so the delayed window capture runs on the UI
     * thread where the Window can be touched. Once dispose cancels it, later launch calls start
     * nothing.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)
    /**
     * Gate for try2ScreenCheck. It starts false, so no capture is ever scheduled until some caller
     * sets it.
     */
    var shouldCheckWebScreen = false
    /**
     * Only matters when a capture actually runs: it is ANDed with the stored counter check to form
     * the third argument of captureWindow.
     */
    var shouldUploadCheckWebScreen = false
    /**
     * Called from the loadAd and displayVideoAd handler callbacks with each result they pass to
     * JS. It reads an int field from the result, defaulting to -1 when the field is missing, and
     * continues only for the value 6.
     */
    internal fun try2ScreenCheck(jsonObject: JSONObject) {
        if (!shouldCheckWebScreen) return
        try {
            val checkType = jsonObject.optInt(fi2.a(""), -1)
            // Any other value, including the -1 default for a missing field, ends the check here;
            // a result carrying 6 goes on to schedule a capture.
            if (checkType != 6) return
            // launch returns at once, so the catch below only covers reading the field and
            // starting the coroutine; the capture itself runs later inside the coroutine.
            coroutineScope.launch {
                // The 2000 ms wait is cancellable, so calling dispose during this pause stops the
                // capture from ever starting.
                delay(2000L)
                // The activity is looked up again after the delay because it may have finished in
                // the meantime; when there is no activity or window, nothing is captured.
                val window = iBridgeCallback.getActivityInstance()?.window
                if (window != null) {
                    // The third argument is true only when both conditions hold: with the upload
                    // flag set, a stored count of 4 gives true and a count of 5 or more gives
                    // false.
                    val checkCount = GameSettingsStore.getIntCounter()
                    ScreenCapture.captureWindow(
                        window,
                        0.9f,
                        shouldUploadCheckWebScreen && checkCount < 5,
                        ScreenCheckCallback(this@WebBridgeInterfaceImp, jsonObject)
                    )
                }
            }
        } catch (e: Exception) {
            // 截屏检查出错时忽略
        }
    }

    /**
     * Cancels every pending delayed capture and makes the scope unusable, so later try2ScreenCheck
     * calls schedule nothing. Call it when the hosting page goes away.
     */
    fun dispose() {
        coroutineScope.cancel()
    }

    override fun setVideoQuestionListener(jsonObject: JSONObject, callback: JsCallback) {
        Logger.w(TAG, fi2.a("") + jsonObject)
        bridgeInterfaceProxy.setVideoQuestionListener(jsonObject, callback)
    }

    override fun queryBackupData(jsonObject: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.queryBackupData(jsonObject, callback)
    }

    /**
     * Synchronous call with no reply; the proxy receives the JSON exactly as JS sent it.
     */
    @JavascriptInterface
    override fun backupUserData(jsonObject: JSONObject) {
        bridgeInterfaceProxy.backupUserData(jsonObject)
    }

    /**
     * Conversion is left entirely to the proxy; this method adds nothing and logs nothing.
     */
    @JavascriptInterface
    override fun dpToPx(jsonObject: JSONObject): Int {
        return bridgeInterfaceProxy.dpToPx(jsonObject)
    }

    @JavascriptInterface
    override fun spToPx(jsonObject: JSONObject): Int {
        return bridgeInterfaceProxy.spToPx(jsonObject)
    }

    /**
     * Logs and forwards. The deprecated finishCocosLaunch below routes here, so both entry points
     * share this logging.
     */
    @JavascriptInterface
    override fun finishGameLaunch(jsonObject: JSONObject) {
        Logger.w(TAG, fi2.a("") + jsonObject)
        bridgeInterfaceProxy.finishGameLaunch(jsonObject)
    }

    /**
     * Kept only so older pages that call the old name still work; it goes through finishGameLaunch
     * and so is logged once there.
     */
    @JavascriptInterface
    @Deprecated("this method is deprecated", ReplaceWith("finishGameLaunch(jsonObject)"))
    fun finishCocosLaunch(jsonObject: JSONObject) {
        finishGameLaunch(jsonObject)
    }

    /**
     * Also reached from the deprecated gameBegin alias.
     */
    @JavascriptInterface
    override fun onGameBegin(jsonObject: JSONObject) {
        Logger.w(TAG, fi2.a("") + jsonObject)
        bridgeInterfaceProxy.onGameBegin(jsonObject)
    }

    @JavascriptInterface
    override fun configPush(jsonObject: JSONObject) {
        Logger.w(TAG, fi2.a("") + jsonObject)
        bridgeInterfaceProxy.configPush(jsonObject)
    }

    /**
     * Returns the proxy's string to JS synchronously on the bridge thread, so the proxy must
     * produce it without waiting for a callback.
     */
    @JavascriptInterface
    override fun getPheadString(jsonObject: JSONObject): String {
        Logger.w(TAG, fi2.a("") + jsonObject)
        return bridgeInterfaceProxy.getPheadString(jsonObject)
    }

    /**
     * Read, save, remove and clear of stored data are all left to the proxy; this class keeps no
     * stored data of its own.
     */
    @JavascriptInterface
    override fun getSpData(jsonObject: JSONObject): String {
        Logger.w(TAG, fi2.a("") + jsonObject)
        return bridgeInterfaceProxy.getSpData(jsonObject)
    }

    @JavascriptInterface
    override fun saveSpData(jsonObject: JSONObject) {
        Logger.w(TAG, fi2.a("") + jsonObject)
        bridgeInterfaceProxy.saveSpData(jsonObject)
    }

    @JavascriptInterface
    override fun removeSpData(jsonObject: JSONObject) {
        Logger.w(TAG, fi2.a("") + jsonObject)
        bridgeInterfaceProxy.removeSpData(jsonObject)
    }

    @JavascriptInterface
    override fun launchH5Page(jsonObject: JSONObject) {
        Logger.w(TAG, fi2.a("") + jsonObject)
        bridgeInterfaceProxy.launchH5Page(jsonObject)
    }

    @JavascriptInterface
    override fun launchFeedbackPage(jsonObject: JSONObject) {
        Logger.w(TAG, fi2.a("") + jsonObject)
        bridgeInterfaceProxy.launchFeedbackPage(jsonObject)
    }

    /**
     * Forwarded as-is with no reply to JS.
     */
    @JavascriptInterface
    override fun reportAnswer(jsonObject: JSONObject) {
        Logger.w(TAG, fi2.a("") + jsonObject)
        bridgeInterfaceProxy.reportAnswer(jsonObject)
    }

    /**
     * Callback-based methods in this group carry no annotation and no logging; each one is reached
     * from a matching CompletionHandler overload that completes once.
     */
    override fun getAchievementTask(jsonObject: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.getAchievementTask(jsonObject, callback)
    }

    override fun modifyUserCoin(jsonObject: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.modifyUserCoin(jsonObject, callback)
    }

    override fun getDailyTask(jsonObject: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.getDailyTask(jsonObject, callback)
    }

    override fun getProductConfig(jsonObject: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.getProductConfig(jsonObject, callback)
    }

    /**
     * Host string comes straight from the proxy; nothing here caches or checks it.
     */
    @JavascriptInterface
    override fun getHost(jsonObject: JSONObject): String {
        Logger.w(TAG, fi2.a("") + jsonObject)
        return bridgeInterfaceProxy.getHost(jsonObject)
    }

    @JavascriptInterface
    override fun isWechatInstall(jsonObject: JSONObject): Boolean {
        Logger.w(TAG, fi2.a("") + jsonObject)
        return bridgeInterfaceProxy.isWechatInstall(jsonObject)
    }

    @JavascriptInterface
    override fun launchPrivacyPolicy(jsonObject: JSONObject) {
        Logger.w(TAG, fi2.a("") + jsonObject)
        bridgeInterfaceProxy.launchPrivacyPolicy(jsonObject)
    }

    @JavascriptInterface
    override fun launchUserProtocol(jsonObject: JSONObject) {
        Logger.w(TAG, fi2.a("") + jsonObject)
        bridgeInterfaceProxy.launchUserProtocol(jsonObject)
    }

    @JavascriptInterface
    override fun launchSdkSettingPage(jsonObject: JSONObject) {
        Logger.w(TAG, fi2.a("") + jsonObject)
        bridgeInterfaceProxy.launchSdkSettingPage(jsonObject)
    }

    /**
     * Single-argument form with no reply; the deprecated cacheAd alias also lands here, not on the
     * callback form.
     */
    @JavascriptInterface
    override fun preloadAd(jsonObject: JSONObject) {
        Logger.w(TAG, fi2.a("") + jsonObject)
        bridgeInterfaceProxy.preloadAd(jsonObject)
    }

    @JavascriptInterface
    override fun showAdView(jsonObject: JSONObject) {
        Logger.w(TAG, fi2.a("") + jsonObject)
        bridgeInterfaceProxy.showAdView(jsonObject)
    }

    @JavascriptInterface
    override fun hideAdView(jsonObject: JSONObject) {
        Logger.w(TAG, fi2.a("") + jsonObject)
        bridgeInterfaceProxy.hideAdView(jsonObject)
    }

    /**
     * Also reached through the deprecated close alias.
     */
    @JavascriptInterface
    override fun exitPage(jsonObject: JSONObject) {
        Logger.w(TAG, fi2.a("") + jsonObject)
        bridgeInterfaceProxy.exitPage(jsonObject)
    }

    @JavascriptInterface
    override fun reload(jsonObject: JSONObject) {
        Logger.w(TAG, fi2.a("") + jsonObject)
        bridgeInterfaceProxy.reload(jsonObject)
    }

    /**
     * Synchronous read returned to JS; any clipboard access happens in the proxy.
     */
    @JavascriptInterface
    override fun getClipboardText(jsonObject: JSONObject): String {
        Logger.w(TAG, fi2.a("") + jsonObject)
        return bridgeInterfaceProxy.getClipboardText(jsonObject)
    }

    @JavascriptInterface
    override fun copyToClipboard(jsonObject: JSONObject) {
        Logger.w(TAG, fi2.a("") + jsonObject)
        bridgeInterfaceProxy.copyToClipboard(jsonObject)
    }

    @JavascriptInterface
    override fun isDebug(jsonObject: JSONObject): Boolean {
        Logger.w(TAG, fi2.a("") + jsonObject)
        return bridgeInterfaceProxy.isDebug(jsonObject)
    }

    @JavascriptInterface
    override fun showAd(jsonObject: JSONObject) {
        Logger.w(TAG, fi2.a("") + jsonObject)
        bridgeInterfaceProxy.showAd(jsonObject)
    }

    /**
     * Used directly by getLiuHaiHeight and notchHeight, so those aliases also produce this log
     * line.
     */
    @JavascriptInterface
    override fun getNotchHeight(jsonObject: JSONObject): Int {
        Logger.w(TAG, fi2.a("") + jsonObject)
        return bridgeInterfaceProxy.getNotchHeight(jsonObject)
    }

    /**
     * Ignores its input and the proxy and returns a fixed 45 dp converted to pixels; for example,
     * on a screen with density 3.0 this gives 135.
     */
    @JavascriptInterface
    override fun getBottomBannerHeight(jsonObject: JSONObject): Int {
        return ConvertUtils.dp2px(45f)
    }

    @JavascriptInterface
    override fun getStatusBarHeight(jsonObject: JSONObject): Int {
        Logger.w(TAG, fi2.a("") + jsonObject)
        return bridgeInterfaceProxy.getStatusBarHeight(jsonObject)
    }

    /**
     * Always returns -1 whatever is passed, including null, and never consults the proxy.
     */
    @JavascriptInterface
    override fun justActivityType(jsonObject: JSONObject?): Int = -1

    /**
     * Not logged, unlike most synchronous forwards.
     */
    @JavascriptInterface
    override fun isPrivacyAgree(jsonObject: JSONObject): Boolean {
        return bridgeInterfaceProxy.isPrivacyAgree(jsonObject)
    }

    @JavascriptInterface
    override fun uploadGameAction(jsonObject: JSONObject) {
        bridgeInterfaceProxy.uploadGameAction(jsonObject)
    }

    /**
     * This and the following callback methods up to getUserInfo only forward; their JS entry
     * points are the handler overloads further down.
     */
    override fun getCpBallIndex(jsonObject: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.getCpBallIndex(jsonObject, callback)
    }

    override fun getCpBallAction(jsonObject: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.getCpBallAction(jsonObject, callback)
    }

    override fun getCourtyardBuildInfo(jsonObject: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.getCourtyardBuildInfo(jsonObject, callback)
    }

    override fun getGameHomeInfo(jsonObject: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.getGameHomeInfo(jsonObject, callback)
    }

    /**
     * Withdraw calls pass the callback straight through, so the JS reply depends entirely on when
     * and how often the proxy invokes it.
     */
    override fun withdraw(jsonObject: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.withdraw(jsonObject, callback)
    }

    override fun withdrawAll(jsonObject: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.withdrawAll(jsonObject, callback)
    }

    override fun getUserCoin(jsonObject: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.getUserCoin(jsonObject, callback)
    }

    override fun getUserInfo(jsonObject: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.getUserInfo(jsonObject, callback)
    }

    /**
     * The bind and bind-status calls log before forwarding; the deprecated bind method also
     * reaches bindWechat.
     */
    override fun isWechatBind(jsonObject: JSONObject, callback: JsCallback) {
        Logger.w(TAG, fi2.a("") + jsonObject)
        bridgeInterfaceProxy.isWechatBind(jsonObject, callback)
    }

    override fun isAliPayBind(jsonObject: JSONObject, callback: JsCallback) {
        Logger.w(TAG, fi2.a("") + jsonObject)
        bridgeInterfaceProxy.isAliPayBind(jsonObject, callback)
    }

    override fun bindWechat(jsonObject: JSONObject, callback: JsCallback) {
        Logger.w(TAG, fi2.a("") + jsonObject)
        bridgeInterfaceProxy.bindWechat(jsonObject, callback)
    }

    override fun bindAliPay(jsonObject: JSONObject, callback: JsCallback) {
        Logger.w(TAG, fi2.a("") + jsonObject)
        bridgeInterfaceProxy.bindAliPay(jsonObject, callback)
    }

    /**
     * The three ad-free checks share this log-and-forward pattern, each with its own handler
     * overload that completes once.
     */
    override fun canFreeVideoAd(jsonObject: JSONObject, callback: JsCallback) {
        Logger.w(TAG, fi2.a("") + jsonObject)
        bridgeInterfaceProxy.canFreeVideoAd(jsonObject, callback)
    }

    override fun canFreeBannerAd(jsonObject: JSONObject, callback: JsCallback) {
        Logger.w(TAG, fi2.a("") + jsonObject)
        bridgeInterfaceProxy.canFreeBannerAd(jsonObject, callback)
    }

    override fun canFreeInsertAd(jsonObject: JSONObject, callback: JsCallback) {
        Logger.w(TAG, fi2.a("") + jsonObject)
        bridgeInterfaceProxy.canFreeInsertAd(jsonObject, callback)
    }

    override fun checkAntiAddictionPage(jsonObject: JSONObject, callback: JsCallback) {
        Logger.w(TAG, fi2.a("") + jsonObject)
        bridgeInterfaceProxy.checkAntiAddictionPage(jsonObject, callback)
    }

    override fun getCommonFilter(jsonObject: JSONObject, callback: JsCallback) {
        Logger.w(TAG, fi2.a("") + jsonObject)
        bridgeInterfaceProxy.getCommonFilter(jsonObject, callback)
    }

    override fun getSystemConfig(jsonObject: JSONObject, callback: JsCallback) {
        Logger.w(TAG, fi2.a("") + jsonObject)
        bridgeInterfaceProxy.getSystemConfig(jsonObject, callback)
    }

    /**
     * No logging; the JS entry point for it passes a callback that discards every result.
     */
    override fun handleEvent(jsonObject: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.handleEvent(jsonObject, callback)
    }

    /**
     * The sync group of four forwards with logging; each has a handler overload that completes
     * once with the proxy's result.
     */
    override fun syncTaskBegin(jsonObject: JSONObject, callback: JsCallback) {
        Logger.w(TAG, fi2.a("") + jsonObject)
        bridgeInterfaceProxy.syncTaskBegin(jsonObject, callback)
    }

    override fun syncStageEnter(jsonObject: JSONObject, callback: JsCallback) {
        Logger.w(TAG, fi2.a("") + jsonObject)
        bridgeInterfaceProxy.syncStageEnter(jsonObject, callback)
    }

    override fun syncStageLeave(jsonObject: JSONObject, callback: JsCallback) {
        Logger.w(TAG, fi2.a("") + jsonObject)
        bridgeInterfaceProxy.syncStageLeave(jsonObject, callback)
    }

    override fun syncTask(jsonObject: JSONObject, callback: JsCallback) {
        Logger.w(TAG, fi2.a("") + jsonObject)
        bridgeInterfaceProxy.syncTask(jsonObject, callback)
    }

    /**
     * The handler overload for this method passes a callback that ignores the result, so JS never
     * gets a reply through it.
     */
    override fun downloadApp(jsonObject: JSONObject, callback: JsCallback) {
        Logger.w(TAG, fi2.a("") + jsonObject)
        bridgeInterfaceProxy.downloadApp(jsonObject, callback)
    }

    override fun downloadFile(jsonObject: JSONObject, callback: JsCallback) {
        Logger.w(TAG, fi2.a("") + jsonObject)
        bridgeInterfaceProxy.downloadFile(jsonObject, callback)
    }

    /**
     * Its handler overload reports with setProgressData and then runs try2ScreenCheck on each
     * result.
     */
    override fun displayVideoAd(jsonObject: JSONObject, callback: JsCallback) {
        Logger.w(TAG, fi2.a("") + jsonObject)
        bridgeInterfaceProxy.displayVideoAd(jsonObject, callback)
    }

    /**
     * Its handler overload reports with setProgressData and runs try2ScreenCheck; the deprecated
     * loadAdSdk uses the same path without the check.
     */
    override fun loadAd(jsonObject: JSONObject, callback: JsCallback) {
        Logger.w(TAG, fi2.a("") + jsonObject)
        bridgeInterfaceProxy.loadAd(jsonObject, callback)
    }

    /**
     * Not logged, unlike the other ad forwards; reached from the handler overload of the same
     * name.
     */
    override fun preloadAd(jsonObject: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.preloadAd(jsonObject, callback)
    }

    override fun loadAdView(jsonObject: JSONObject, callback: JsCallback) {
        Logger.w(TAG, fi2.a("") + jsonObject)
        bridgeInterfaceProxy.loadAdView(jsonObject, callback)
    }

    /**
     * The return here passes along the proxy's Unit result; the video control methods below follow
     * the same shape.
     */
    @JavascriptInterface
    override fun showVideoView(jsonObject: JSONObject) {
        Logger.w(TAG, fi2.a("") + jsonObject)
        return bridgeInterfaceProxy.showVideoView(jsonObject)
    }

    @JavascriptInterface
    override fun hideVideoView(jsonObject: JSONObject) {
        Logger.w(TAG, fi2.a("") + jsonObject)
        return bridgeInterfaceProxy.hideVideoView(jsonObject)
    }

    @JavascriptInterface
    override fun pauseVideo(jsonObject: JSONObject) {
        Logger.w(TAG, fi2.a("") + jsonObject)
        return bridgeInterfaceProxy.pauseVideo(jsonObject)
    }

    @JavascriptInterface
    override fun resumeVideo(jsonObject: JSONObject) {
        Logger.w(TAG, fi2.a("") + jsonObject)
        return bridgeInterfaceProxy.resumeVideo(jsonObject)
    }

    @JavascriptInterface
    override fun playNextVideo(jsonObject: JSONObject) {
        Logger.w(TAG, fi2.a("") + jsonObject)
        return bridgeInterfaceProxy.playNextVideo(jsonObject)
    }

    @JavascriptInterface
    override fun playLastVideo(jsonObject: JSONObject) {
        Logger.w(TAG, fi2.a("") + jsonObject)
        return bridgeInterfaceProxy.playLastVideo(jsonObject)
    }

    /**
     * Handled locally rather than by the proxy: the whole JSON is passed on as a string together
     * with the current activity. With no activity, the call does nothing.
     */
    @JavascriptInterface
    override fun launchSceneSdkPage(jsonObject: JSONObject) {
        getActivity()?.let {
            AppContext.launchSceneSdkPage(it, jsonObject.toString())
        }
    }

    /**
     * Returns the proxy's detail string synchronously, with no logging.
     */
    @JavascriptInterface
    override fun gameDetailInfo(jsonObject: JSONObject): String {
        return bridgeInterfaceProxy.gameDetailInfo(jsonObject)
    }

    override fun ingotWithdraw(jsonObject: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.ingotWithdraw(jsonObject, callback)
    }

    override fun getIngotWithdrawHomeInfo(jsonObject: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.getIngotWithdrawHomeInfo(jsonObject, callback)
    }

    override fun getWithdrawRecord(jsonObject: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.getWithdrawRecord(jsonObject, callback)
    }

    override fun getWithdrawHomeInfo(jsonObject: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.getWithdrawHomeInfo(jsonObject, callback)
    }

    /**
     * Forwarded with no logging and no reply.
     */
    @JavascriptInterface
    override fun speedPassRecordFinish(jsonObject: JSONObject) {
        bridgeInterfaceProxy.speedPassRecordFinish(jsonObject)
    }

    override fun getReward(jsonObject: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.getReward(jsonObject, callback)
    }

    /**
     * Goes to the proxy, unlike vibrate and setVibrator, which call the system vibrator here.
     */
    @JavascriptInterface
    override fun vibrator(jsonObject: JSONObject) {
        bridgeInterfaceProxy.vibrator(jsonObject)
    }

    /**
     * Resolution string is computed by the proxy.
     */
    @JavascriptInterface
    override fun getScreenResolution(jsonObject: JSONObject): String {
        return bridgeInterfaceProxy.getScreenResolution(jsonObject)
    }

    override fun getLotteryWithdrawInfo(jsonObject: JSONObject, callback: JsCallback) {
        bridgeInterfaceProxy.getLotteryWithdrawInfo(jsonObject, callback)
    }

    /**
     * Logged and forwarded with no reply.
     */
    @JavascriptInterface
    override fun triggerBehavior(jsonObject: JSONObject) {
        Logger.w(TAG, fi2.a("") + jsonObject)
        bridgeInterfaceProxy.triggerBehavior(jsonObject)
    }

    @JavascriptInterface
    override fun toast(jsonObject: JSONObject) {
        Logger.w(TAG, fi2.a("") + jsonObject)
        bridgeInterfaceProxy.toast(jsonObject)
    }

    @JavascriptInterface
    override fun track(jsonObject: JSONObject) {
        Logger.w(TAG, fi2.a("") + jsonObject)
        bridgeInterfaceProxy.track(jsonObject)
    }

    @JavascriptInterface
    override fun showNoNetworkDialog(jsonObject: JSONObject) {
        Logger.w(TAG, fi2.a("") + jsonObject)
        bridgeInterfaceProxy.showNoNetworkDialog(jsonObject)
    }

    /**
     * Only logs; the task is not forwarded or run.
     */
    @JavascriptInterface
    override fun executeDownloadTask(jsonObject: JSONObject) {
        Logger.w(TAG, fi2.a("") + jsonObject)
    }

    /**
     * Uses the activity context when the callback has one and falls back to the application
     * otherwise, then returns what DeviceInfoHelper.getLastDigit computes from it.
     */
    @JavascriptInterface
    @Deprecated("this method is deprecated")
    fun getEightUserType(jsonObject: JSONObject): Int {
        Logger.w(TAG, fi2.a("") + jsonObject)
        val context = iBridgeCallback.getContextInstance() ?: GameBusinessSdk.getApplication()
        return DeviceInfoHelper.getLastDigit(context)
    }

    /**
     * Built from the application context, so it works even when no activity is attached.
     */
    @JavascriptInterface
    override fun createRequestHeaderStr(): String {
        return AppContext.buildRequestHeader(GameBusinessSdk.getApplication())
    }

    /**
     * Signs only one string field of the input, not the whole object, and returns the signature
     * string produced by AppContext.
     */
    @JavascriptInterface
    override fun signRequestBody(jsonObject: JSONObject): String {
        return AppContext.signRequestBody(jsonObject.optString(fi2.a("")))
    }

    /**
     * One-shot wrapper: the proxy's first result is sent to JS with complete.
     */
    @JavascriptInterface
    fun getCommonFilter(jsonObject: JSONObject, handler: CompletionHandler<String>) = getCommonFilter(
        jsonObject, object : JsCallback {
            override fun callback(result: JSONObject) {
                handler.complete(result.toString())
            }
        }
    )

    /**
     * The anonymous JsCallback makes this call the getHttp override below, which logs and
     * forwards.
     */
    @JavascriptInterface
    fun getHttp(jsonObject: JSONObject, handler: CompletionHandler<String>) = getHttp(
        jsonObject, object : JsCallback {
            override fun callback(result: JSONObject) {
                handler.complete(result.toString())
            }
        }
    )

    /**
     * Synchronous string form; the deprecated handler overload of the same name wraps this result
     * in a JSON object.
     */
    @JavascriptInterface
    override fun getNetworkState(jsonObject: JSONObject): String {
        Logger.w(TAG, fi2.a("") + jsonObject)
        return bridgeInterfaceProxy.getNetworkState(jsonObject)
    }

    @JavascriptInterface
    override fun isTest(jsonObject: JSONObject): Boolean {
        Logger.w(TAG, fi2.a("") + jsonObject)
        return bridgeInterfaceProxy.isTest(jsonObject)
    }

    /**
     * Overload resolution picks the two-argument preloadAd override, not the single-argument one,
     * because a JsCallback is passed.
     */
    @JavascriptInterface
    fun preloadAd(jsonObject: JSONObject, handler: CompletionHandler<String>) = preloadAd(
        jsonObject, object : JsCallback {
            override fun callback(result: JSONObject) {
                handler.complete(result.toString())
            }
        }
    )

    /**
     * Uses setProgressData so the listener can push several results to JS over the life of one
     * call.
     */
    @JavascriptInterface
    fun setVideoQuestionListener(jsonObject: JSONObject, handler: CompletionHandler<String>) = setVideoQuestionListener(
        jsonObject, object : JsCallback {
            override fun callback(result: JSONObject) {
                handler.setProgressData(result.toString())
            }
        }
    )

    /**
     * Forwarded without logging.
     */
    @JavascriptInterface
    override fun setH5Version(jsonObject: JSONObject) {
        bridgeInterfaceProxy.setH5Version(jsonObject)
    }

    /**
     * Dispatches to the postHttp override, which logs before forwarding.
     */
    @JavascriptInterface
    fun postHttp(jsonObject: JSONObject, handler: CompletionHandler<String>) = postHttp(
        jsonObject, object : JsCallback {
            override fun callback(result: JSONObject) {
                handler.complete(result.toString())
            }
        }
    )

    /**
     * Target of the getHttp handler overload; the proxy decides when the callback fires.
     */
    override fun getHttp(jsonObject: JSONObject, callback: JsCallback) {
        Logger.w(TAG, fi2.a("") + jsonObject)
        bridgeInterfaceProxy.getHttp(jsonObject, callback)
    }

    override fun postHttp(jsonObject: JSONObject, callback: JsCallback) {
        Logger.w(TAG, fi2.a("") + jsonObject)
        bridgeInterfaceProxy.postHttp(jsonObject, callback)
    }

    /**
     * Alias that goes through getNotchHeight, so the value and the log line are the same as for
     * that method.
     */
    @JavascriptInterface
    override fun getLiuHaiHeight(jsonObject: JSONObject): Int = getNotchHeight(jsonObject)

    /**
     * Ignores any input and returns the SDK host id, not a name read from the package.
     */
    @JavascriptInterface
    override fun getAppName(): String = GameBusinessSdk.getHostId()

    /**
     * Age and gender setters below only log and forward.
     */
    @JavascriptInterface
    override fun setUserAgeVideoType(jsonObject: JSONObject) {
        Logger.w(TAG, fi2.a("") + jsonObject)
        bridgeInterfaceProxy.setUserAgeVideoType(jsonObject)
    }

    @JavascriptInterface
    override fun setUserGenderVideoType(jsonObject: JSONObject) {
        Logger.w(TAG, fi2.a("") + jsonObject)
        bridgeInterfaceProxy.setUserGenderVideoType(jsonObject)
    }

    /**
     * Properties are passed to the proxy unchanged.
     */
    @JavascriptInterface
    override fun registerPublicProperties(jsonObject: JSONObject) {
        Logger.w(TAG, fi2.a("") + jsonObject)
        bridgeInterfaceProxy.registerPublicProperties(jsonObject)
    }

    /**
     * Also reached from the deprecated getPhoneId alias.
     */
    @JavascriptInterface
    override fun getDeviceId(jsonObject: JSONObject): String {
        Logger.w(TAG, fi2.a("") + jsonObject)
        return bridgeInterfaceProxy.getDeviceId(jsonObject)
    }

    /**
     * Defaults are 500 ms and -1 when fields are missing; -1 matches
     * VibrationEffect.DEFAULT_AMPLITUDE on API 26+, and amplitude is ignored on older releases.
     * Nothing happens on devices without a vibrator.
     */
    @JavascriptInterface
    override fun vibrate(jsonObject: JSONObject) {
        val duration = jsonObject.optLong(fi2.a(""), 500L)
        val effect = jsonObject.optInt(fi2.a(""), -1)
        val systemService =
            GameBusinessSdk.getApplication().getSystemService(fi2.a("")) as Vibrator
        if (systemService.hasVibrator()) {
            // createOneShot rejects a duration of zero or less and amplitudes outside 1 to 255
            // other than the default, so unusual input can throw here; the legacy call has no
            // amplitude at all.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                systemService.vibrate(VibrationEffect.createOneShot(duration, effect))
            } else {
                systemService.vibrate(duration)
            }
        }
    }

    /**
     * Ignores its input. Returns false when there is no active network, otherwise the active
     * network's isAvailable flag.
     */
    @JavascriptInterface
    override fun isNetworkConnected(jsonObject: JSONObject): Boolean {
        val connectivityManager =
            GameBusinessSdk.getApplication()
                .getSystemService(fi2.a("")) as ConnectivityManager
        val activeNetworkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
        return activeNetworkInfo?.isAvailable ?: false
    }

    /**
     * A null input becomes an empty package name before the installed-package check.
     */
    @JavascriptInterface
    override fun isAppInstall(jsonObject: JSONObject?): Boolean {
        val packageName = jsonObject?.optString(fi2.a("")) ?: ""
        return PackageUtils.isAppInstalled(GameBusinessSdk.getApplication(), packageName)
    }

    /**
     * Always false after logging; the input only appears in the log.
     */
    @JavascriptInterface
    override fun isAppDownloading(jsonObject: JSONObject?): Boolean {
        Logger.w(TAG, fi2.a("") + jsonObject)
        return false
    }

    /**
     * Install check is done by the proxy, unlike isAppInstall, which checks locally.
     */
    @JavascriptInterface
    override fun isAliPayInstall(jsonObject: JSONObject): Boolean {
        Logger.w(TAG, fi2.a("") + jsonObject)
        return bridgeInterfaceProxy.isAliPayInstall(jsonObject)
    }

    /**
     * Ignores input and reports AppContext's server setting.
     */
    @JavascriptInterface
    override fun isTestServer(jsonObject: JSONObject): Boolean = AppContext.isTestServer()

    /**
     * The activity only gates the answer: with no activity it returns false, otherwise it returns
     * the app-wide notification setting from NotificationUtils.
     */
    @JavascriptInterface
    override fun isNotificationEnabled(jsonObject: JSONObject): Boolean {
        getActivity()?.let {
            return NotificationUtils.areNotificationsEnabled()
        }
        return false
    }

    /**
     * Block-bodied version of the same one-shot wrapper; the overloads below follow it through
     * withdrawAll.
     */
    @JavascriptInterface
    fun getProductConfig(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        getProductConfig(jsonObject, object : JsCallback {
            override fun callback(result: JSONObject) {
                handler.complete(result.toString())
            }
        })
    }

    @JavascriptInterface
    fun getDailyTask(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        getDailyTask(jsonObject, object : JsCallback {
            override fun callback(result: JSONObject) {
                handler.complete(result.toString())
            }
        })
    }

    /**
     * Completes once with the proxy's backup query result.
     */
    @JavascriptInterface
    fun queryBackupData(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        queryBackupData(jsonObject, object : JsCallback {
            override fun callback(result: JSONObject) {
                handler.complete(result.toString())
            }
        })
    }

    @JavascriptInterface
    fun getAchievementTask(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        getAchievementTask(jsonObject, object : JsCallback {
            override fun callback(result: JSONObject) {
                handler.complete(result.toString())
            }
        })
    }

    @JavascriptInterface
    fun getCourtyardBuildInfo(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        getCourtyardBuildInfo(jsonObject, object : JsCallback {
            override fun callback(result: JSONObject) {
                handler.complete(result.toString())
            }
        })
    }

    @JavascriptInterface
    fun getCpBallAction(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        getCpBallAction(jsonObject, object : JsCallback {
            override fun callback(result: JSONObject) {
                handler.complete(result.toString())
            }
        })
    }

    /**
     * Each of these overloads sends exactly one reply, and only if the proxy invokes the callback.
     */
    @JavascriptInterface
    fun getCpBallIndex(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        getCpBallIndex(jsonObject, object : JsCallback {
            override fun callback(result: JSONObject) {
                handler.complete(result.toString())
            }
        })
    }

    @JavascriptInterface
    fun getGameHomeInfo(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        getGameHomeInfo(jsonObject, object : JsCallback {
            override fun callback(result: JSONObject) {
                handler.complete(result.toString())
            }
        })
    }

    @JavascriptInterface
    fun getIngotWithdrawHomeInfo(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        getIngotWithdrawHomeInfo(jsonObject, object : JsCallback {
            override fun callback(result: JSONObject) {
                handler.complete(result.toString())
            }
        })
    }

    @JavascriptInterface
    fun getLotteryWithdrawInfo(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        getLotteryWithdrawInfo(jsonObject, object : JsCallback {
            override fun callback(result: JSONObject) {
                handler.complete(result.toString())
            }
        })
    }

    @JavascriptInterface
    fun getReward(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        getReward(jsonObject, object : JsCallback {
            override fun callback(result: JSONObject) {
                handler.complete(result.toString())
            }
        })
    }

    /**
     * One-shot reply carrying the coin data as a string.
     */
    @JavascriptInterface
    fun getUserCoin(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        getUserCoin(jsonObject, object : JsCallback {
            override fun callback(result: JSONObject) {
                handler.complete(result.toString())
            }
        })
    }

    @JavascriptInterface
    fun getWithdrawHomeInfo(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        getWithdrawHomeInfo(jsonObject, object : JsCallback {
            override fun callback(result: JSONObject) {
                handler.complete(result.toString())
            }
        })
    }

    @JavascriptInterface
    fun getWithdrawRecord(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        getWithdrawRecord(jsonObject, object : JsCallback {
            override fun callback(result: JSONObject) {
                handler.complete(result.toString())
            }
        })
    }

    /**
     * Withdrawal results reach JS through complete, so only the first callback is delivered.
     */
    @JavascriptInterface
    fun ingotWithdraw(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        ingotWithdraw(jsonObject, object : JsCallback {
            override fun callback(result: JSONObject) {
                handler.complete(result.toString())
            }
        })
    }

    @JavascriptInterface
    fun modifyUserCoin(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        modifyUserCoin(jsonObject, object : JsCallback {
            override fun callback(result: JSONObject) {
                handler.complete(result.toString())
            }
        })
    }

    @JavascriptInterface
    fun withdraw(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        withdraw(jsonObject, object : JsCallback {
            override fun callback(result: JSONObject) {
                handler.complete(result.toString())
            }
        })
    }

    @JavascriptInterface
    fun withdrawAll(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        withdrawAll(jsonObject, object : JsCallback {
            override fun callback(result: JSONObject) {
                handler.complete(result.toString())
            }
        })
    }

    /**
     * Deprecated alias for onGameBegin, which logs and forwards.
     */
    @JavascriptInterface
    @Deprecated("this method is deprecated", ReplaceWith("onGameBegin(jsonObject)"))
    fun gameBegin(jsonObject: JSONObject) {
        onGameBegin(jsonObject)
    }

    /**
     * Deprecated alias for exitPage.
     */
    @JavascriptInterface
    @Deprecated("this method is deprecated", ReplaceWith("exitPage(jsonObject)"))
    fun close(jsonObject: JSONObject) {
        exitPage(jsonObject)
    }

    /**
     * Deprecated alias; result comes from isAdShield and so from the proxy.
     */
    @JavascriptInterface
    @Deprecated("this method is deprecated", ReplaceWith("isAdShield(jsonObject)"))
    fun advertShield(jsonObject: JSONObject): Boolean {
        return isAdShield(jsonObject)
    }

    /**
     * Same value as getNotchHeight converted to Double; for example, 88 becomes 88.0.
     */
    @JavascriptInterface
    fun notchHeight(jsonObject: JSONObject): Double {
        return getNotchHeight(jsonObject).toDouble()
    }

    /**
     * Not deprecated, but returns exactly what isAdShield returns.
     */
    @JavascriptInterface
    fun isCloseAd(jsonObject: JSONObject): Boolean {
        return isAdShield(jsonObject)
    }

    /**
     * Goes to the single-argument preloadAd, so no reply is sent.
     */
    @JavascriptInterface
    @Deprecated("this method is deprecated", ReplaceWith("preloadAd(jsonObject)"))
    fun cacheAd(jsonObject: JSONObject) {
        preloadAd(jsonObject)
    }

    /**
     * Deprecated alias for showDaoliangPage.
     */
    @JavascriptInterface
    @Deprecated("this method is deprecated", ReplaceWith("showDaoliangPage(jsonObject)"))
    fun showAppDownloadTask(jsonObject: JSONObject) {
        showDaoliangPage(jsonObject)
    }

    /**
     * Only logs; nothing is enabled.
     */
    @JavascriptInterface
    @Deprecated("this method is deprecated")
    fun enableOnResumeOnPause(jsonObject: JSONObject) {
        Logger.w(TAG, fi2.a("") + jsonObject)
    }

    /**
     * Overrides the interface method but just delegates to takeOverBackpressed.
     */
    @JavascriptInterface
    @Deprecated("this method is deprecated", ReplaceWith("takeOverBackpressed(jsonObject)"))
    override fun enableOnBackpressed(jsonObject: JSONObject) {
        takeOverBackpressed(jsonObject)
    }

    /**
     * Returns the same string as getDeviceId, including its log line.
     */
    @JavascriptInterface
    @Deprecated("this method is deprecated", ReplaceWith("getDeviceId(jsonObject)"))
    fun getPhoneId(jsonObject: JSONObject): String {
        return getDeviceId(jsonObject)
    }

    /**
     * Shared target of advertShield and isCloseAd.
     */
    @JavascriptInterface
    override fun isAdShield(jsonObject: JSONObject): Boolean {
        Logger.w(TAG, fi2.a("") + jsonObject)
        return bridgeInterfaceProxy.isAdShield(jsonObject)
    }

    /**
     * Each result is first pushed to JS with setProgressData, then passed to try2ScreenCheck, so
     * the page gets the data before any capture is scheduled.
     */
    @JavascriptInterface
    fun loadAd(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        loadAd(jsonObject, object : JsCallback {
            override fun callback(result: JSONObject) {
                handler.setProgressData(result.toString())
                try2ScreenCheck(result)
            }
        })
    }

    /**
     * Same path as loadAd with progress replies, but without the screen check.
     */
    @JavascriptInterface
    @Deprecated("this method is deprecated", ReplaceWith("loadAd(jsonObject,handler)"))
    fun loadAdSdk(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        loadAd(jsonObject, object : JsCallback {
            override fun callback(result: JSONObject) {
                handler.setProgressData(result.toString())
            }
        })
    }

    /**
     * Progress-style replies with no screen check.
     */
    @JavascriptInterface
    fun loadAdView(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        loadAdView(jsonObject, object : JsCallback {
            override fun callback(result: JSONObject) {
                handler.setProgressData(result.toString())
            }
        })
    }

    /**
     * Like loadAd: progress reply first, then the screen check on the same result.
     */
    @JavascriptInterface
    fun displayVideoAd(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        displayVideoAd(jsonObject, object : JsCallback {
            override fun callback(result: JSONObject) {
                handler.setProgressData(result.toString())
                try2ScreenCheck(result)
            }
        })
    }

    /**
     * The callback body is empty, so this handler is never completed or updated.
     */
    @JavascriptInterface
    fun downloadApp(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        downloadApp(jsonObject, object : JsCallback {
            override fun callback(result: JSONObject) {
            }
        })
    }

    /**
     * One-shot reply with the download result.
     */
    @JavascriptInterface
    fun downloadFile(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        downloadFile(jsonObject, object : JsCallback {
            override fun callback(result: JSONObject) {
                handler.complete(result.toString())
            }
        })
    }

    @JavascriptInterface
    fun getSystemConfig(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        getSystemConfig(jsonObject, object : JsCallback {
            override fun callback(result: JSONObject) {
                handler.complete(result.toString())
            }
        })
    }

    /**
     * No handler: every result from the proxy is discarded.
     */
    @JavascriptInterface
    fun handleEvent(jsonObject: JSONObject) {
        handleEvent(jsonObject, object : JsCallback {
            override fun callback(result: JSONObject) {
            }
        })
    }

    /**
     * One-shot reply with the anti-addiction result.
     */
    @JavascriptInterface
    fun checkAntiAddictionPage(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        checkAntiAddictionPage(jsonObject, object : JsCallback {
            override fun callback(result: JSONObject) {
                handler.complete(result.toString())
            }
        })
    }

    /**
     * Completes at once with a new object holding the synchronous network state under a single
     * key; no callback is involved.
     */
    @JavascriptInterface
    @Deprecated("this method is deprecated")
    fun getNetworkState(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        val data = JSONObject()
        data.put(fi2.a(""), getNetworkState(jsonObject))
        handler.complete(data.toString())
    }

    /**
     * Deprecated alias that binds through the wechat path and completes once.
     */
    @JavascriptInterface
    @Deprecated("this method is deprecated", ReplaceWith("bindWechat(jsonObject,handler)"))
    fun bind(jsonObject: JSONObject, handler: CompletionHandler<String>) {
        bindWechat(jsonObject, object : JsCallback {
            override fun callback(result: JSONObject) {
                handler.complete(result.toString())
            }
        })
    }

    /**
     * Expression-bodied one-shot wrappers for bind status and binding follow.
     */
    @JavascriptInterface
    fun isWechatBind(jsonObject: JSONObject, handler: CompletionHandler<String>) = isWechatBind(
        jsonObject, object : JsCallback {
            override fun callback(result: JSONObject) {
                handler.complete(result.toString())
            }
        }
    )

    @JavascriptInterface
    fun isAliPayBind(jsonObject: JSONObject, handler: CompletionHandler<String>) = isAliPayBind(
        jsonObject, object : JsCallback {
            override fun callback(result: JSONObject) {
                handler.complete(result.toString())
            }
        }
    )

    @JavascriptInterface
    fun bindWechat(jsonObject: JSONObject, handler: CompletionHandler<String>) = bindWechat(
        jsonObject, object : JsCallback {
            override fun callback(result: JSONObject) {
                handler.complete(result.toString())
            }
        }
    )

    @JavascriptInterface
    fun bindAliPay(jsonObject: JSONObject, handler: CompletionHandler<String>) = bindAliPay(
        jsonObject, object : JsCallback {
            override fun callback(result: JSONObject) {
                handler.complete(result.toString())
            }
        }
    )

    /**
     * The three ad-free checks reply once each with the proxy's result.
     */
    @JavascriptInterface
    fun canFreeVideoAd(jsonObject: JSONObject, handler: CompletionHandler<String>) = canFreeVideoAd(
        jsonObject, object : JsCallback {
            override fun callback(result: JSONObject) {
                handler.complete(result.toString())
            }
        }
    )

    @JavascriptInterface
    fun canFreeInsertAd(jsonObject: JSONObject, handler: CompletionHandler<String>) = canFreeInsertAd(
        jsonObject, object : JsCallback {
            override fun callback(result: JSONObject) {
                handler.complete(result.toString())
            }
        }
    )

    @JavascriptInterface
    fun canFreeBannerAd(jsonObject: JSONObject, handler: CompletionHandler<String>) = canFreeBannerAd(
        jsonObject, object : JsCallback {
            override fun callback(result: JSONObject) {
                handler.complete(result.toString())
            }
        }
    )

    /**
     * One-shot reply with user info.
     */
    @JavascriptInterface
    fun getUserInfo(jsonObject: JSONObject, handler: CompletionHandler<String>) = getUserInfo(jsonObject, object : JsCallback {
        override fun callback(result: JSONObject) {
            handler.complete(result.toString())
        }
    })

    /**
     * Empty: accepted from JS but does nothing.
     */
    @JavascriptInterface
    override fun downloadNewVersionApk(jsonObject: JSONObject) {
    }

    /**
     * The four sync overloads complete once with the proxy's reply.
     */
    @JavascriptInterface
    fun syncTaskBegin(jsonObject: JSONObject, handler: CompletionHandler<String>) = syncTaskBegin(
        jsonObject, object : JsCallback {
            override fun callback(result: JSONObject) {
                handler.complete(result.toString())
            }
        }
    )

    @JavascriptInterface
    fun syncStageEnter(jsonObject: JSONObject, handler: CompletionHandler<String>) = syncStageEnter(
        jsonObject, object : JsCallback {
            override fun callback(result: JSONObject) {
                handler.complete(result.toString())
            }
        }
    )

    @JavascriptInterface
    fun syncStageLeave(jsonObject: JSONObject, handler: CompletionHandler<String>) = syncStageLeave(
        jsonObject, object : JsCallback {
            override fun callback(result: JSONObject) {
                handler.complete(result.toString())
            }
        }
    )

    @JavascriptInterface
    fun syncTask(jsonObject: JSONObject, handler: CompletionHandler<String>) = syncTask(
        jsonObject, object : JsCallback {
            override fun callback(result: JSONObject) {
                handler.complete(result.toString())
            }
        }
    )

    /**
     * Shared target of the deprecated enableOnBackpressed.
     */
    @JavascriptInterface
    override fun takeOverBackpressed(jsonObject: JSONObject) {
        Logger.w(TAG, fi2.a("") + jsonObject)
        bridgeInterfaceProxy.takeOverBackpressed(jsonObject)
    }

    /**
     * Clears stored data through the proxy after logging.
     */
    @JavascriptInterface
    override fun clearSpData(jsonObject: JSONObject) {
        Logger.w(TAG, fi2.a("") + jsonObject)
        bridgeInterfaceProxy.clearSpData(jsonObject)
    }

    /**
     * Uses the activity's vibrator and does nothing without an activity. The pattern has a 0 ms
     * wait and then the given length, with -1 meaning no repeat; for example, 300 vibrates once
     * for 300 ms. A missing field gives 0.
     */
    @JavascriptInterface
    override fun setVibrator(jsonObject: JSONObject) {
        getActivity()?.let {
            val systemService = it.getSystemService(fi2.a("")) as Vibrator
            // The check is strictly greater than O, so API 26 itself takes the legacy pattern
            // call, while vibrate uses greater-or-equal.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                systemService.vibrate(
                    VibrationEffect.createWaveform(
                        longArrayOf(0, jsonObject.optInt(fi2.a("")).toLong()), -1
                    )
                )
            } else {
                systemService.vibrate(
                    longArrayOf(0, jsonObject.optInt(fi2.a("")).toLong()), -1
                )
            }
        }
    }

    /**
     * Empty: no settings screen is opened.
     */
    @JavascriptInterface
    override fun startNotificationSetting(jsonObject: JSONObject) {
    }

    /**
     * Needs an activity; otherwise it does nothing.
     */
    @JavascriptInterface
    override fun cancelAccount(jsonObject: JSONObject) {
        getActivity()?.let {
            AppContext.cancelAccount(it)
        }
    }

    /**
     * Logged and forwarded; this class keeps no session state of its own.
     */
    @JavascriptInterface
    override fun logout(jsonObject: JSONObject) {
        Logger.w(TAG, fi2.a("") + jsonObject)
        bridgeInterfaceProxy.logout(jsonObject)
    }

    /**
     * Forwarded without logging here.
     */
    @JavascriptInterface
    override fun logcat(jsonObject: JSONObject) {
        bridgeInterfaceProxy.logcat(jsonObject)
    }

    /**
     * Finishes the current activity whatever the input; no-op when there is none.
     */
    @JavascriptInterface
    override fun exitGameForOnlineOverHour(jsonObject: JSONObject) {
        getActivity()?.finish()
    }

    /**
     * Same behaviour as exitGameForOnlineOverHour.
     */
    @JavascriptInterface
    override fun exitGame(jsonObject: JSONObject) {
        getActivity()?.finish()
    }

    @JavascriptInterface
    fun hideCoverPageLoading(jsonObject: JSONObject) {
    }

    /**
     * Always false.
     */
    @JavascriptInterface
    override fun isStartClosed(jsonObject: JSONObject): Boolean {
        return false
    }

    @JavascriptInterface
    override fun setKeyIsEnergyFull(jsonObject: JSONObject) {
    }

    @JavascriptInterface
    override fun recordLog(jsonObject: JSONObject) {
    }

    @JavascriptInterface
    fun showCoverPageLoading(jsonObject: JSONObject) {
    }

    /**
     * The handler is never completed, so a JS caller waiting on it gets no reply.
     */
    @JavascriptInterface
    override fun ReqUserInfo(jsonObject: JSONObject?, handler: CompletionHandler<String>) {
    }

    @JavascriptInterface
    override fun retryToken(jsonObject: JSONObject) {
    }

    /**
     * Built from the application context; the result's toString is what JS receives.
     */
    @JavascriptInterface
    override fun getAdheadString(): String {
        return HeaderBuilder.buildHead(GameBusinessSdk.getApplication()).toString()
    }

    @JavascriptInterface
    override fun updateSignInStatus(jsonObject: JSONObject) {
    }

    @JavascriptInterface
    fun updateUserProperties(jsonObject: JSONObject) {
    }

    @JavascriptInterface
    fun enableUploadAdSdkStatistic(jsonObject: JSONObject) {
    }

    @JavascriptInterface
    override fun preloadBidAd(jsonObject: JSONObject) {
    }

    /**
     * The callback is never invoked.
     */
    override fun loadBidAd(jsonObject: JSONObject, callback: JsCallback) {
    }

    /**
     * Handler is never completed.
     */
    @JavascriptInterface
    fun loadBidAd(jsonObject: JSONObject, handler: CompletionHandler<String>) {
    }

    /**
     * Single-argument form with no reply and no effect; the real work goes through the handler
     * overload.
     */
    @JavascriptInterface
    fun loadAdView(jsonObject: JSONObject) {
    }

    @JavascriptInterface
    fun hideLoadingPage(jsonObject: JSONObject) {
    }

    @JavascriptInterface
    override fun addCalendarRemind(jsonObject: JSONObject) {
    }

    /**
     * The banner methods in this group accept calls and do nothing.
     */
    @JavascriptInterface
    override fun loadBannerAd(params: JSONObject) {
    }

    @JavascriptInterface
    override fun loadBannerAdView(jsonObject: JSONObject) {
    }

    @JavascriptInterface
    override fun showBannerAdView(jsonObject: JSONObject) {
    }

    @JavascriptInterface
    override fun modifyDataFile(jsonObject: JSONObject) {
    }

    @JavascriptInterface
    override fun notifyConfig(jsonObject: JSONObject) {
    }

    @JavascriptInterface
    override fun deleteCalendarRemind(jsonObject: JSONObject) {
    }

    @JavascriptInterface
    override fun hideBannerAdView(jsonObject: JSONObject) {
    }

    /**
     * Always false; no permission is checked.
     */
    @JavascriptInterface
    override fun isCalendarPermissionGranted(jsonObject: JSONObject): Boolean {
        return false
    }

    @JavascriptInterface
    override fun showSharePage(jsonObject: JSONObject) {
    }

    @JavascriptInterface
    override fun showCustomerService(jsonObject: JSONObject) {
    }

    /**
     * Handler is never completed.
     */
    @JavascriptInterface
    fun getLaunchStatus(jsonObject: JSONObject, handler: CompletionHandler<String>) {
    }

    /**
     * Handler is never completed and no permission is requested.
     */
    @JavascriptInterface
    override fun requestCalendarPermission(jsonObject: JSONObject, handler: CompletionHandler<String>) {
    }

    @JavascriptInterface
    override fun showUserProtocol(jsonObject: JSONObject) {
    }

    @JavascriptInterface
    override fun showPrivacyPolicy(jsonObject: JSONObject) {
    }

    /**
     * Always returns an empty string whatever key is asked for.
     */
    @JavascriptInterface
    fun getItem(jsonObject: JSONObject): String {
        return ""
    }

    /**
     * Always returns false; nothing is stored.
     */
    @JavascriptInterface
    fun setItem(jsonObject: JSONObject): Boolean {
        return false
    }

    /**
     * Also reached from the deprecated showAppDownloadTask.
     */
    @JavascriptInterface
    override fun showDaoliangPage(jsonObject: JSONObject) {
        Logger.w(TAG, fi2.a("") + jsonObject)
        bridgeInterfaceProxy.showDaoliangPage(jsonObject)
    }

    @JavascriptInterface
    override fun showWithdrawRule(jsonObject: JSONObject) {
    }

    /**
     * Unlike the other forwards, the JSON is not added to the log message.
     */
    @JavascriptInterface
    override fun openWanzhuanWithdraw(jsonObject: JSONObject) {
        Logger.w(TAG, fi2.a(""))
        bridgeInterfaceProxy.openWanzhuanWithdraw(jsonObject)
    }

    @JavascriptInterface
    override fun toNewIdiomAnswer(jsonObject: JSONObject) {
    }

    /**
     * Not exposed to JS and empty; nothing here calls it.
     */
    override fun webScreenCheckUpload(jsonObject: JSONObject) {
    }

    /**
     * Single access point for the current activity, used by the local methods above; returns null
     * when the callback has none, and those callers then skip their work.
     */
    @JavascriptInterface
    fun getActivity(): Activity? {
        return iBridgeCallback.getActivityInstance()
    }
}
