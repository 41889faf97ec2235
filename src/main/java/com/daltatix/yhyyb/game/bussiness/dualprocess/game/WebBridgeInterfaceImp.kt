/*
 * Connects a game's web page to native features: each @JavascriptInterface method receives JSON
 * from the page and either handles it in this process or relays it to GameBridgeService in another
 * process through the GameCallbackInterface binder. bindGame records the game id and starts
 * binding; onServiceConnected stores the proxy, links a death recipient and runs onBridgeReady,
 * and onServiceDisconnected clears the proxy again. Calls that return a value go through callSync,
 * which blocks for the service's string reply and falls back to a default when no proxy is held.
 * Callback-style calls go through callAsync with a TaskCallback subclass wrapping the page's
 * ResponseCallback. Key-value storage under spName, clipboard, unit conversion, toasts, vibration
 * and the delayed window capture in try2ScreenCheck stay local. Every relayed call carries gameId,
 * so bindGame must run before the page starts calling, and unbindBridge ends the connection and
 * cancels pending capture coroutines.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.IBinder
import android.os.VibrationEffect
import android.os.Vibrator
import android.webkit.JavascriptInterface
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.lanmelor.GameCallbackInterface
import com.lanmelor.JsCallback
import com.lanmelor.MmkvHelper
import com.lanmelor.ProductSpec
import com.lanmelor.ResponseCallback
import com.lanmelor.ScreenCapture
import com.lanmelor.StatisticsLogger
import com.lanmelor.StringLookup
import com.lanmelor.TaskCallback
import com.lanmelor.GameSettingsStore
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessGameProcessSdk
import com.daltatix.yhyyb.game.bussiness.bridge.IBridgeCallback
import com.daltatix.yhyyb.game.bussiness.bridge.IBridgeInterface
import com.daltatix.yhyyb.game.bussiness.dualprocess.main.GameBridgeService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 游戏内的jsBridge接口
 */
class WebBridgeInterfaceImp(private val context: Context, internal val callback: IBridgeCallback) : IBridgeInterface,
    ServiceConnection {

    /**
     * Log tag for the entry log that the bridge methods below write before doing their work.
     */
    private val tag = StringLookup.lookupText("")
    // 跨进程接口
    private var bridgeService: GameCallbackInterface? = null
    /**
     * Product type and version that finishGameLaunch copies into its params before relaying. It
     * stays ProductSpec.Unspecified unless the owner assigns it before that call.
     */
    var config: ProductSpec = ProductSpec.Unspecified
    /**
     * Set by the first onServiceConnected and cleared in onServiceDisconnected. A second
     * connection delivered while one is held is therefore ignored, rather than replacing
     * bridgeService and linking a second death recipient.
     */
    private var bound = false
    /**
     * Gate for try2ScreenCheck. While it is false, no message is parsed and no capture is
     * scheduled.
     */
    var screenCheckEnabled = false
    /**
     * Read only inside the capture coroutine, where it is combined with the settings counter to
     * choose the third captureWindow argument.
     */
    var fullScreen = false
    // 游戏id
    var gameId = ""
        /**
         * Only bindGame writes the id. Until then any relay, notifyExit or notifyStart sends the
         * initial value to the service.
         */
        private set
    /**
     * Name prefix of the MMKV store opened by getSpData, saveSpData, removeSpData and clearSpData.
     * setSpConfig sets it, so it must run before the page touches stored data; otherwise those
     * calls open a store under the initial name.
     */
    private var spName = ""
    private var spKey = ""
    /**
     * 协程作用域
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * Runs on a binder thread when the service process dies. It only records the event with gameId
     * and unlinks itself; clearing bridgeService and bound is left to onServiceDisconnected, which
     * the framework also delivers when the hosting process dies.
     */
    private val deathRecipient: IBinder.DeathRecipient = object : IBinder.DeathRecipient {
        override fun binderDied() {

            StatisticsLogger.trackMessage(StringLookup.lookupText("") + gameId)

            // If onServiceDisconnected has already nulled bridgeService, the ?. chain skips the
            // unlink entirely.
            bridgeService?.asBinder()?.unlinkToDeath(this, 0)
        }
    }

    /**
     * Fire-and-forget relay: logs the action and params, then hands them with gameId and the
     * TaskCallback to the remote call. With no proxy the call is skipped silently, so the
     * TaskCallback is never invoked and the page's ResponseCallback never hears back.
     */
    private fun callAsync(action: String, params: String, callback: TaskCallback) {
        StatisticsLogger.logInfo(StringLookup.lookupText("") + action + StringLookup.lookupText("") + params)
        bridgeService?.call(gameId, action, params, callback)
    }

    /**
     * Blocking relay: the binder call returns a String, so it waits until the service produces the
     * reply. JavascriptInterface methods run on the WebView's bridge thread, so the wait stalls
     * the page's JavaScript call rather than the UI thread. Returns null when no proxy is held,
     * and callers turn that into empty strings, zero or false. It is internal, so other classes in
     * the module can query the service with the same logging.
     */
    internal fun callSync(action: String, params: String): String? {
        StatisticsLogger.logInfo(StringLookup.lookupText("") + action + StringLookup.lookupText("") + params)
        return bridgeService?.queryInfo(gameId, action, params)
    }

    /**
     * Runs once per accepted connection, right after the proxy is stored. It asks the service
     * whether gameId passes checkPermission. On true it logs with the host context's string form
     * and calls cancel for the game; otherwise it only logs. A null proxy makes the comparison
     * false and takes the else branch.
     */
    private fun onBridgeReady() {
        StatisticsLogger.trackEvent(
            StringLookup.lookupText(""),
            StringLookup.lookupText("") + gameId + StringLookup.lookupText("")
        )
        // Calling toString on a nullable value yields the text "null" when the callback has no
        // context, so this line does not throw.
        val context = callback.getContextInstance().toString()

        if (bridgeService?.checkPermission(gameId) == true) {
            StatisticsLogger.printLog(
                StringLookup.lookupText(""),
                StringLookup.lookupText("") + gameId + StringLookup.lookupText("") + context
            )
            bridgeService?.cancel(gameId)
        } else {
            StatisticsLogger.printLog(
                StringLookup.lookupText(""),
                StringLookup.lookupText("") + gameId + StringLookup.lookupText("")
            )
        }
    }

    /**
     * 是否需要进行截图上报
     */
    internal fun try2ScreenCheck(message: String) {
        // Nothing happens unless screenCheckEnabled is set; the message is then read as a JSON
        // object describing a game action.
        if (screenCheckEnabled) {
            try {
                // A message that is not a JSON object throws JSONException here. The empty catch
                // swallows it, so malformed input is dropped without a log.
                val actionJson = JSONObject(message)
                // optInt yields -1 when the key is missing or not numeric, and -1 never matches
                // the trigger value checked below.
                val action = actionJson.optInt(StringLookup.lookupText(""), -1);
                if (action == 6) {
                    // Launched on the main-dispatcher scope, so the caller returns at once and the
                    // window is read on the main thread. unbindBridge cancels the pending job if
                    // the page goes away during the wait.
                    scope.launch {
                        // Waits 2000 ms after the action message before capturing.
                        delay(2000)
                        // The activity is looked up after the delay because it may have finished
                        // meanwhile. A null window skips the capture, and no callback is made.
                        val window = callback.getActivityInstance()?.window
                        if (window != null) {
                            // The counter is read at capture time, not when the message arrived,
                            // so a change during the 2000 ms wait is seen.
                            val level = GameSettingsStore.getIntCounter()
                            // The window is captured at scale 1.0f. The third argument is true
                            // only when fullScreen is set and the counter is below 5: fullScreen
                            // with level 3 gives true, fullScreen with level 5 gives false, and
                            // fullScreen false always gives false. The result goes to
                            // ScreenCheckCallback together with the parsed action JSON.
                            ScreenCapture.captureWindow(
                                window,
                                1.0f,
                                fullScreen && level < 5,
                                ScreenCheckCallback(this@WebBridgeInterfaceImp, actionJson)
                            )
                        }
                    }
                }
            } catch (ignored: Exception) {
            }
        }
    }


    /**
     * Void relays like this one still wait for the service, because callSync blocks; the reply is
     * discarded.
     */
    @JavascriptInterface
    override fun backupUserData(params: JSONObject) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callSync(StringLookup.lookupText(""), params.toString())

    }

    /**
     * Callback-style methods share one shape: log, serialize params, and pass callAsync a
     * TaskCallback subclass that wraps the page's ResponseCallback. The wrapper, not this method,
     * receives the service's answer.
     */
    @JavascriptInterface
    fun bindAliPay(params: JSONObject, callback: ResponseCallback) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callAsync(StringLookup.lookupText(""), params.toString(), BindAliPayCallback(callback))

    }

    @JavascriptInterface
    fun bindWechat(params: JSONObject, callback: ResponseCallback) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callAsync(StringLookup.lookupText(""), params.toString(), BindWechatCallback(callback))
    }

    @JavascriptInterface
    fun canFreeBannerAd(params: JSONObject, callback: ResponseCallback) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callAsync(StringLookup.lookupText(""), params.toString(), CanFreeBannerAdCallback(callback))

    }

    @JavascriptInterface
    fun canFreeInsertAd(params: JSONObject, callback: ResponseCallback) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callAsync(StringLookup.lookupText(""), params.toString(), CanFreeInsertAdCallback(callback))

    }

    @JavascriptInterface
    fun canFreeVideoAd(params: JSONObject, callback: ResponseCallback) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callAsync(StringLookup.lookupText(""), params.toString(), CanFreeVideoAdCallback(callback))

    }

    @JavascriptInterface
    fun checkAntiAddictionPage(params: JSONObject, callback: ResponseCallback) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callAsync(StringLookup.lookupText(""), params.toString(), CheckAntiAddictionPageCallback(callback))

    }

    /**
     * Clears every key in the store named by spName, not only one key. The params object is only
     * logged.
     */
    @JavascriptInterface
    override fun clearSpData(params: JSONObject) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        // The store is opened on every access rather than cached, so a new spName from setSpConfig
        // takes effect on the next call.
        MmkvHelper.openMmkvWithPrefix(GameBusinessGameProcessSdk.application, spName, StringLookup.lookupText("")).clear()

    }

    @JavascriptInterface
    override fun configPush(params: JSONObject) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callSync(StringLookup.lookupText(""), params.toString())

    }

    /**
     * optString returns an empty string when the key is missing, so a malformed request copies
     * empty text instead of failing.
     */
    @JavascriptInterface
    override fun copyToClipboard(params: JSONObject) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        ClipboardUtils.copyText(params.optString(StringLookup.lookupText("")))

    }

    /**
     * Unlike most async methods, the wrapper also receives this bridge instance. The callback can
     * therefore reach the bridge's state and methods when the result arrives.
     */
    @JavascriptInterface
    fun displayVideoAd(params: JSONObject, callback: ResponseCallback) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callAsync(StringLookup.lookupText(""), params.toString(), DisplayVideoAdCallback(callback, this))

    }

    @JavascriptInterface
    fun downloadApp(params: JSONObject, callback: ResponseCallback) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
    }

    @JavascriptInterface
    fun downloadFile(params: JSONObject, callback: ResponseCallback) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
    }

    /**
     * The value is read with optInt, so a missing key gives 0 px and a fractional dp is truncated
     * first: 1.5 becomes 1 before dp2px scales it by the display density.
     */
    @JavascriptInterface
    override fun dpToPx(params: JSONObject): Int {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        return ConvertUtils.dp2px(params.optInt(StringLookup.lookupText("")).toFloat())
    }

    @JavascriptInterface
    override fun exitPage(params: JSONObject) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callSync(StringLookup.lookupText(""), params.toString())
    }

    /**
     * Mutates the page's params in place, adding the configured product type and version. put
     * replaces any values the page sent under the same keys, then the combined object is relayed.
     */
    @JavascriptInterface
    override fun finishGameLaunch(params: JSONObject) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        params.put(StringLookup.lookupText(""), config.type)
        params.put(StringLookup.lookupText(""), config.version)
        callSync(StringLookup.lookupText(""), params.toString())

    }

    /**
     * When unbound, the page receives the fallback lookup text rather than null, because the
     * method returns a non-null String.
     */
    @JavascriptInterface
    override fun gameDetailInfo(params: JSONObject): String {

        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        return callSync(StringLookup.lookupText(""), params.toString()) ?: StringLookup.lookupText("")
    }

    @JavascriptInterface
    fun getAchievementTask(params: JSONObject, callback: ResponseCallback) {

        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callAsync(StringLookup.lookupText(""), params.toString(), AchievementTaskCallback(callback))
    }

    /**
     * ClipboardUtils.getText returns a CharSequence, and its string form is what the page
     * receives.
     */
    @JavascriptInterface
    override fun getClipboardText(params: JSONObject): String {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        val clip = ClipboardUtils.getText()
        return clip.toString()
    }

    @JavascriptInterface
    fun getCommonFilter(params: JSONObject, callback: ResponseCallback) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        // Uses BooleanOptionCallback instead of a wrapper named after this method.
        callAsync(StringLookup.lookupText(""), params.toString(), BooleanOptionCallback(callback))

    }

    @JavascriptInterface
    fun getCourtyardBuildInfo(params: JSONObject, callback: ResponseCallback) {

        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callAsync(StringLookup.lookupText(""), params.toString(), CourtyardBuildInfoCallback(callback))
    }

    @JavascriptInterface
    fun getCpBallAction(params: JSONObject, callback: ResponseCallback) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callAsync(StringLookup.lookupText(""), params.toString(), CpBallActionCallback(callback))

    }

    @JavascriptInterface
    fun getCpBallIndex(params: JSONObject, callback: ResponseCallback) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callAsync(StringLookup.lookupText(""), params.toString(), CpBallIndexCallback(callback))

    }


    @JavascriptInterface
    fun getDailyTask(params: JSONObject, callback: ResponseCallback) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callAsync(StringLookup.lookupText(""), params.toString(), DailyTaskCallback(callback))
    }

    /**
     * Returns an empty string when unbound or when the service answers null.
     */
    @JavascriptInterface
    override fun getDeviceId(params: JSONObject): String {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        val deviceId = callSync(StringLookup.lookupText(""), params.toString())
        return deviceId ?: ""
    }

    @JavascriptInterface
    fun getGameHomeInfo(params: JSONObject, callback: ResponseCallback) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callAsync(StringLookup.lookupText(""), params.toString(), GameHomeInfoCallback(callback))

    }

    @JavascriptInterface
    override fun getHost(params: JSONObject): String {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        return callSync(StringLookup.lookupText(""), params.toString()) ?: ""
    }

    @JavascriptInterface
    fun getHttp(params: JSONObject, callback: ResponseCallback) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callAsync(StringLookup.lookupText(""), params.toString(), HttpCallback(callback))

    }

    @JavascriptInterface
    fun getIngotWithdrawHomeInfo(params: JSONObject, callback: ResponseCallback) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callAsync(StringLookup.lookupText(""), params.toString(), IngotWithdrawHomeInfoCallback(callback))

    }

    @JavascriptInterface
    fun getLotteryWithdrawInfo(params: JSONObject, callback: ResponseCallback) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callAsync(StringLookup.lookupText(""), params.toString(), LotteryWithdrawInfoCallback(callback))

    }

    @JavascriptInterface
    override fun getNetworkState(params: JSONObject): String {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        return callSync(StringLookup.lookupText(""), params.toString()) ?: StringLookup.lookupText("")
    }

    /**
     * The reply must be a plain integer string: "88" gives 88, while "88px", a null reply or no
     * connection give 0.
     */
    @JavascriptInterface
    override fun getNotchHeight(params: JSONObject): Int {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        return callSync(StringLookup.lookupText(""), params.toString())?.toIntOrNull() ?: 0
    }

    @JavascriptInterface
    override fun getPheadString(params: JSONObject): String {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        return callSync(StringLookup.lookupText(""), params.toString()) ?: StringLookup.lookupText("")
    }

    @JavascriptInterface
    fun getProductConfig(params: JSONObject, callback: ResponseCallback) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callAsync(StringLookup.lookupText(""), params.toString(), ProductConfigCallback(callback))

    }

    @JavascriptInterface
    fun getReward(params: JSONObject, callback: ResponseCallback) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callAsync(StringLookup.lookupText(""), params.toString(), RewardCallback(callback))

    }

    @JavascriptInterface
    override fun getScreenResolution(params: JSONObject): String {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        return callSync(StringLookup.lookupText(""), params.toString()) ?: StringLookup.lookupText("")
    }

    /**
     * Reads one string from the spName store. A missing key field, a missing stored entry or a
     * null from getString all end up as an empty string.
     */
    @JavascriptInterface
    override fun getSpData(params: JSONObject): String {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        val key = params.optString(StringLookup.lookupText(""))
        return MmkvHelper.openMmkvWithPrefix(GameBusinessGameProcessSdk.application, spName, StringLookup.lookupText(""))
            .getString(key, "") ?: ""
    }

    /**
     * Uses the same parsing as getNotchHeight: a non-numeric reply or no connection gives 0.
     */
    @JavascriptInterface
    override fun getStatusBarHeight(params: JSONObject): Int {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        return callSync(StringLookup.lookupText(""), params.toString())?.toIntOrNull() ?: 0
    }

    @JavascriptInterface
    fun getSystemConfig(params: JSONObject, callback: ResponseCallback) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
    }

    @JavascriptInterface
    fun getUserCoin(params: JSONObject, callback: ResponseCallback) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callAsync(StringLookup.lookupText(""), params.toString(), UserCoinCallback(callback))



    }

    @JavascriptInterface
    fun getUserInfo(params: JSONObject, callback: ResponseCallback) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callAsync(StringLookup.lookupText(""), params.toString(), UserInfoCallback(callback))

    }

    @JavascriptInterface
    fun getWithdrawHomeInfo(params: JSONObject, callback: ResponseCallback) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callAsync(StringLookup.lookupText(""), params.toString(), WithdrawHomeInfoCallback(callback))

    }

    @JavascriptInterface
    fun getWithdrawRecord(params: JSONObject, callback: ResponseCallback) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callAsync(StringLookup.lookupText(""), params.toString(), WithdrawRecordCallback(callback))

    }

    @JavascriptInterface
    fun handleEvent(params: JSONObject, callback: ResponseCallback) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
    }

    @JavascriptInterface
    override fun hideAdView(params: JSONObject) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callSync(StringLookup.lookupText(""), params.toString())

    }

    @JavascriptInterface
    override fun hideVideoView(params: JSONObject) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callSync(StringLookup.lookupText(""), params.toString())


    }

    /**
     * Unbinds through the callback's context only while a proxy is held, then cancels pending
     * coroutines. Exceptions thrown in this block, such as unbinding a connection that was never
     * registered, are printed and not rethrown.
     */
    fun unbindBridge() {
        try {
            if (bridgeService != null) {
                callback.getContextInstance()?.unbindService(this)
            }
            // cancelChildren stops the jobs but keeps the scope itself active, so try2ScreenCheck
            // can still launch after a later bindGame.
            scope.coroutineContext.cancelChildren()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JavascriptInterface
    fun ingotWithdraw(params: JSONObject, callback: ResponseCallback) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callAsync(StringLookup.lookupText(""), params.toString(), IngotWithdrawCallback(callback))

    }

    /**
     * Answers false every time, without asking the service.
     */
    @JavascriptInterface
    override fun isAdShield(params: JSONObject): Boolean {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        return false
    }

    /**
     * isAliPayBind and isWechatBind use the ForwardOrFalseRetryCallback and ForwardOrFalseCallback
     * wrappers rather than wrappers named after the method.
     */
    @JavascriptInterface
    fun isAliPayBind(params: JSONObject, callback: ResponseCallback) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callAsync(StringLookup.lookupText(""), params.toString(), ForwardOrFalseRetryCallback(callback))

    }

    /**
     * Turns the service's string reply into a boolean: true only when the reply equals a fixed
     * lookup text. When unbound, the fallback lookup text is compared instead. isDebug,
     * isPrivacyAgree, isTest and isWechatInstall below use the same comparison pattern.
     */
    @JavascriptInterface
    override fun isAliPayInstall(params: JSONObject): Boolean {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        return (callSync(StringLookup.lookupText(""), params.toString()) ?: StringLookup.lookupText("")) == StringLookup.lookupText("")
    }

    @JavascriptInterface
    override fun isDebug(params: JSONObject): Boolean {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        return (callSync(StringLookup.lookupText(""), params.toString()) ?: StringLookup.lookupText("")) == StringLookup.lookupText("")
    }

    @JavascriptInterface
    override fun isPrivacyAgree(params: JSONObject): Boolean {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        return (callSync(StringLookup.lookupText(""), params.toString()) ?: StringLookup.lookupText("")) == StringLookup.lookupText("")
    }

    @JavascriptInterface
    override fun isTest(params: JSONObject): Boolean {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        return (callSync(StringLookup.lookupText(""), params.toString()) ?: StringLookup.lookupText("")) == StringLookup.lookupText("")
    }

    @JavascriptInterface
    fun isWechatBind(params: JSONObject, callback: ResponseCallback) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callAsync(StringLookup.lookupText(""), params.toString(), ForwardOrFalseCallback(callback))

    }

    @JavascriptInterface
    override fun isWechatInstall(params: JSONObject): Boolean {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        return (callSync(StringLookup.lookupText(""), params.toString()) ?: StringLookup.lookupText("")) == StringLookup.lookupText("")
    }

    @JavascriptInterface
    override fun launchFeedbackPage(params: JSONObject) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callSync(StringLookup.lookupText(""), params.toString())
    }

    @JavascriptInterface
    override fun launchH5Page(params: JSONObject) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callSync(StringLookup.lookupText(""), params.toString())
    }

    @JavascriptInterface
    override fun launchPrivacyPolicy(params: JSONObject) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callSync(StringLookup.lookupText(""), params.toString())
    }

    @JavascriptInterface
    override fun launchSdkSettingPage(params: JSONObject) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callSync(StringLookup.lookupText(""), params.toString())
    }

    @JavascriptInterface
    override fun launchUserProtocol(params: JSONObject) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callSync(StringLookup.lookupText(""), params.toString())
    }

    /**
     * Like displayVideoAd, this also passes the bridge itself to LoadAdCallback.
     */
    @JavascriptInterface
    fun loadAd(params: JSONObject, callback: ResponseCallback) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callAsync(StringLookup.lookupText(""), params.toString(), LoadAdCallback(callback, this))
    }

    @JavascriptInterface
    fun loadAdView(params: JSONObject, callback: ResponseCallback) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callAsync(StringLookup.lookupText(""), params.toString(), LoadAdViewCallback(callback))

    }

    @JavascriptInterface
    fun loadBidAd(params: JSONObject, callback: ResponseCallback) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)

    }

    /**
     * Logs twice: first the whole params under the bridge tag, then only the message field under a
     * separate tag.
     */
    @JavascriptInterface
    override fun logcat(params: JSONObject) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        val msg = params.optString(StringLookup.lookupText(""))
        StatisticsLogger.printLog(StringLookup.lookupText(""), msg)
    }

    @JavascriptInterface
    override fun logout(params: JSONObject) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callSync(StringLookup.lookupText(""), params.toString())
    }

    @JavascriptInterface
    fun modifyUserCoin(params: JSONObject, callback: ResponseCallback) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callAsync(StringLookup.lookupText(""), params.toString(), ModifyUserCoinCallback(callback))

    }

    /**
     * Tells the service to pause the current game; nothing is sent while unbound. It pairs with
     * notifyStart, which sends release for the same id.
     */
    fun notifyExit() {
        bridgeService?.pause(gameId)
    }

    /**
     * 绑定游戏
     *
     * @param gid 游戏id
     */
    fun bindGame(gid: String) {
        // gameId is updated even when already connected, so later relays use the new id.
        // onBridgeReady does not run again for it, because no new connection is made.
        this.gameId = gid
        // Binds only when no proxy is held. Binding is asynchronous and the proxy arrives later
        // through onServiceConnected, so relays issued before then are dropped or return defaults.
        if (bridgeService == null) {
            StatisticsLogger.trackEvent(StringLookup.lookupText(""), StringLookup.lookupText(""))
            val activity = callback.getActivityInstance()
            // BIND_AUTO_CREATE starts GameBridgeService if it is not running. A null activity
            // means no bind is attempted.
            activity?.bindService(
                Intent(activity, GameBridgeService::class.java),
                this,
                Context.BIND_AUTO_CREATE,
            )
        }
    }

    @JavascriptInterface
    override fun onGameBegin(params: JSONObject) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callSync(StringLookup.lookupText(""), params.toString())
    }

    /**
     * 服务连接后获取跨进程接口，断开前只处理第一次连接
     */
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        // A repeated connection while bound is logged and ignored.
        if (bound) {
            StatisticsLogger.logInfo(StringLookup.lookupText(""))
            return
        }

        StatisticsLogger.logInfo(StringLookup.lookupText(""))
        // asInterface wraps the IBinder in a proxy, or returns the local object when the service
        // lives in this process.
        bridgeService = GameCallbackInterface.Stub.asInterface(service)
        bound = true
        // Registered so the death of the service process is logged. onBridgeReady is called last
        // because it already relies on the stored proxy.
        service?.linkToDeath(deathRecipient, 0)

        onBridgeReady()
    }

    /**
     * 断开服务
     */
    override fun onServiceDisconnected(name: ComponentName?) {

        StatisticsLogger.logInfo(StringLookup.lookupText(""))
        // Clearing the proxy turns every relay into a no-op with default results until a new
        // connection arrives, and resetting bound lets that connection be accepted.
        bridgeService = null
        bound = false
    }


    @JavascriptInterface
    override fun openWanzhuanWithdraw(params: JSONObject) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)

        callSync(StringLookup.lookupText(""), params.toString())
    }

    /**
     * Must run before any SpData method, since those read spName on every call.
     */
    fun setSpConfig(name: String, key: String) {
        spName = name
        spKey = key
    }

    @JavascriptInterface
    override fun pauseVideo(params: JSONObject) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)

        callSync(StringLookup.lookupText(""), params.toString())
    }

    @JavascriptInterface
    override fun playLastVideo(params: JSONObject) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callSync(StringLookup.lookupText(""), params.toString())
    }

    @JavascriptInterface
    override fun playNextVideo(params: JSONObject) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callSync(StringLookup.lookupText(""), params.toString())
    }

    @JavascriptInterface
    fun postHttp(params: JSONObject, callback: ResponseCallback) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callAsync(StringLookup.lookupText(""), params.toString(), PostHttpCallback(callback))

    }

    @JavascriptInterface
    override fun preloadAd(params: JSONObject) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callSync(StringLookup.lookupText(""), params.toString())



    }

    @JavascriptInterface
    override fun preloadBidAd(params: JSONObject) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
    }

    @JavascriptInterface
    fun queryBackupData(params: JSONObject, callback: ResponseCallback) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callAsync(StringLookup.lookupText(""), params.toString(), QueryBackupDataCallback(callback))

    }

    @JavascriptInterface
    override fun registerPublicProperties(params: JSONObject) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callSync(StringLookup.lookupText(""), params.toString())


    }

    @JavascriptInterface
    override fun reload(params: JSONObject) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callSync(StringLookup.lookupText(""), params.toString())

    }

    /**
     * Removes a single key; a missing key field removes the empty key.
     */
    @JavascriptInterface
    override fun removeSpData(params: JSONObject) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        val key = params.optString(StringLookup.lookupText(""))
        MmkvHelper.openMmkvWithPrefix(GameBusinessGameProcessSdk.application, spName, StringLookup.lookupText("")).remove(key)
    }

    @JavascriptInterface
    override fun reportAnswer(params: JSONObject) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callSync(StringLookup.lookupText(""), params.toString())

    }

    @JavascriptInterface
    override fun resumeVideo(params: JSONObject) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callSync(StringLookup.lookupText(""), params.toString())


    }

    /**
     * Stores the value as a string. Missing key or value fields become empty strings rather than
     * errors.
     */
    @JavascriptInterface
    override fun saveSpData(params: JSONObject) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        val key = params.optString(StringLookup.lookupText(""))
        val value = params.optString(StringLookup.lookupText(""))
        MmkvHelper.openMmkvWithPrefix(GameBusinessGameProcessSdk.application, spName, StringLookup.lookupText("")).putString(key, value)


    }

    @JavascriptInterface
    override fun setH5Version(params: JSONObject) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callSync(StringLookup.lookupText(""), params.toString())

    }

    @JavascriptInterface
    override fun setUserAgeVideoType(params: JSONObject) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callSync(StringLookup.lookupText(""), params.toString())

    }

    @JavascriptInterface
    override fun setUserGenderVideoType(params: JSONObject) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callSync(StringLookup.lookupText(""), params.toString())

    }

    @JavascriptInterface
    fun setVideoQuestionListener(params: JSONObject, callback: ResponseCallback) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callAsync(StringLookup.lookupText(""), params.toString(), VideoQuestionListenerCallback(callback))

    }

    @JavascriptInterface
    override fun showAd(params: JSONObject) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callSync(StringLookup.lookupText(""), params.toString())
    }

    @JavascriptInterface
    override fun showAdView(params: JSONObject) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callSync(StringLookup.lookupText(""), params.toString())


    }

    @JavascriptInterface
    override fun showDaoliangPage(params: JSONObject) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callSync(StringLookup.lookupText(""), params.toString())


    }

    @JavascriptInterface
    override fun showNoNetworkDialog(params: JSONObject) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callSync(StringLookup.lookupText(""), params.toString())
    }

    @JavascriptInterface
    override fun showVideoView(params: JSONObject) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callSync(StringLookup.lookupText(""), params.toString())
    }

    /**
     * Same handling as dpToPx, but sp2px also applies the font scale.
     */
    @JavascriptInterface
    override fun spToPx(params: JSONObject): Int {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        return ConvertUtils.sp2px(params.optInt(StringLookup.lookupText("")).toFloat())
    }

    @JavascriptInterface
    override fun speedPassRecordFinish(params: JSONObject) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callSync(StringLookup.lookupText(""), params.toString())
    }

    @JavascriptInterface
    fun syncStageEnter(params: JSONObject, callback: ResponseCallback) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callAsync(StringLookup.lookupText(""), params.toString(), SyncStageEnterCallback(callback))

    }

    @JavascriptInterface
    fun syncStageLeave(params: JSONObject, callback: ResponseCallback) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callAsync(StringLookup.lookupText(""), params.toString(), SyncStageLeaveCallback(callback))

    }

    @JavascriptInterface
    fun syncTask(params: JSONObject, callback: ResponseCallback) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callAsync(StringLookup.lookupText(""), params.toString(), SyncTaskCallback(callback))

    }

    @JavascriptInterface
    fun syncTaskBegin(params: JSONObject, callback: ResponseCallback) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callAsync(StringLookup.lookupText(""), params.toString(), SyncTaskBeginCallback(callback))

    }

    /**
     * Sends release for the current gameId; nothing is sent while unbound.
     */
    fun notifyStart() {
        bridgeService?.release(gameId)
    }

    @JavascriptInterface
    override fun takeOverBackpressed(params: JSONObject) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callSync(StringLookup.lookupText(""), params.toString())
    }

    /**
     * Shows a short toast only when the text field is present and non-empty.
     */
    @JavascriptInterface
    override fun toast(params: JSONObject) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        val value = params.optString(StringLookup.lookupText(""), "")
        if (value.isNotEmpty()) ToastUtils.showShort(value)
    }

    @JavascriptInterface
    override fun track(params: JSONObject) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callSync(StringLookup.lookupText(""), params.toString())
    }

    @JavascriptInterface
    override fun triggerBehavior(params: JSONObject) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callSync(StringLookup.lookupText(""), params.toString())
    }

    @JavascriptInterface
    override fun uploadGameAction(params: JSONObject) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callSync(StringLookup.lookupText(""), params.toString())
    }

    @JavascriptInterface
    override fun vibrator(params: JSONObject) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        // getSystemService returns null when the named service is unavailable. That is turned into
        // a NullPointerException thrown back to the bridge call.
        val vibrator = context.getSystemService(StringLookup.lookupText(""))
            ?: throw NullPointerException(StringLookup.lookupText(""))
        // Duration in milliseconds; a missing key gives 0.
        val time = params.optLong(StringLookup.lookupText(""))
        // The pattern {0, time} means no initial pause, then vibrate for time ms, and repeat index
        // -1 plays it once. For time 200 the device vibrates for 200 ms straight away. API 26 and
        // later use VibrationEffect; older releases use the long[] overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (vibrator as Vibrator).vibrate(
                VibrationEffect.createWaveform(
                    longArrayOf(
                        0,
                        time,
                    ),
                    -1,
                ),
            )
        } else {
            (vibrator as Vibrator).vibrate(
                longArrayOf(0, time),
                -1,
            )
        }
    }

    @JavascriptInterface
    fun withdraw(params: JSONObject, callback: ResponseCallback) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)


        callAsync(StringLookup.lookupText(""), params.toString(), WithdrawCallback(callback))
    }

    @JavascriptInterface
    fun withdrawAll(params: JSONObject, callback: ResponseCallback) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callAsync(StringLookup.lookupText(""), params.toString(), WithdrawAllCallback(callback))

    }

    /**
     * This overload relays asynchronously through PreloadAdCallback. The single-argument preloadAd
     * override relays with callSync, and the JsCallback override does nothing.
     */
    @JavascriptInterface
    fun preloadAd(params: JSONObject, callback: ResponseCallback) {
        StatisticsLogger.printLog(tag, StringLookup.lookupText("") + params)
        callAsync(StringLookup.lookupText(""), params.toString(), PreloadAdCallback(callback))

    }

    /**
     * Empty body; no screen data is sent through this entry point.
     */
    override fun webScreenCheckUpload(params: JSONObject) {
        // no-op
    }

    override fun bindAliPay(params: JSONObject, callback: JsCallback) {
        // no-op
    }

    override fun bindWechat(params: JSONObject, callback: JsCallback) {
        // no-op
    }

    override fun canFreeBannerAd(params: JSONObject, callback: JsCallback) {
        // no-op
    }

    override fun canFreeInsertAd(params: JSONObject, callback: JsCallback) {
        // no-op
    }

    override fun canFreeVideoAd(params: JSONObject, callback: JsCallback) {
        // no-op
    }

    override fun checkAntiAddictionPage(params: JSONObject, callback: JsCallback) {
        // no-op
    }

    override fun displayVideoAd(params: JSONObject, callback: JsCallback) {
        // no-op
    }

    override fun downloadApp(params: JSONObject, callback: JsCallback) {
        // no-op
    }

    override fun downloadFile(params: JSONObject, callback: JsCallback) {
        // no-op
    }

    override fun getAchievementTask(params: JSONObject, callback: JsCallback) {
        // no-op
    }

    override fun getCommonFilter(params: JSONObject, callback: JsCallback) {
        // no-op
    }

    override fun getCourtyardBuildInfo(params: JSONObject, callback: JsCallback) {
        // no-op
    }

    override fun getCpBallAction(params: JSONObject, callback: JsCallback) {
        // no-op
    }

    override fun getCpBallIndex(params: JSONObject, callback: JsCallback) {
        // no-op
    }

    override fun getDailyTask(params: JSONObject, callback: JsCallback) {
        // no-op
    }

    override fun getGameHomeInfo(params: JSONObject, callback: JsCallback) {
        // no-op
    }

    override fun getHttp(params: JSONObject, callback: JsCallback) {
        // no-op
    }

    override fun getIngotWithdrawHomeInfo(params: JSONObject, callback: JsCallback) {
        // no-op
    }

    override fun getLotteryWithdrawInfo(params: JSONObject, callback: JsCallback) {
        // no-op
    }

    override fun getProductConfig(params: JSONObject, callback: JsCallback) {
        // no-op
    }

    override fun getReward(params: JSONObject, callback: JsCallback) {
        // no-op
    }

    override fun getSystemConfig(params: JSONObject, callback: JsCallback) {
        // no-op
    }

    override fun getUserCoin(params: JSONObject, callback: JsCallback) {
        // no-op
    }

    override fun getUserInfo(params: JSONObject, callback: JsCallback) {
        // no-op
    }

    override fun getWithdrawHomeInfo(params: JSONObject, callback: JsCallback) {
        // no-op
    }

    override fun getWithdrawRecord(params: JSONObject, callback: JsCallback) {
        // no-op
    }

    override fun handleEvent(params: JSONObject, callback: JsCallback) {
        // no-op
    }

    override fun ingotWithdraw(params: JSONObject, callback: JsCallback) {
        // no-op
    }

    override fun isAliPayBind(params: JSONObject, callback: JsCallback) {
        // no-op
    }

    override fun isWechatBind(params: JSONObject, callback: JsCallback) {
        // no-op
    }

    override fun loadAd(params: JSONObject, callback: JsCallback) {
        // no-op
    }

    override fun loadAdView(params: JSONObject, callback: JsCallback) {
        // no-op
    }

    override fun loadBidAd(params: JSONObject, callback: JsCallback) {
        // no-op
    }

    override fun modifyUserCoin(params: JSONObject, callback: JsCallback) {
        // no-op
    }

    override fun postHttp(params: JSONObject, callback: JsCallback) {
        // no-op
    }

    override fun preloadAd(params: JSONObject, callback: JsCallback) {
        // no-op
    }

    override fun queryBackupData(params: JSONObject, callback: JsCallback) {
        // no-op
    }

    override fun setVideoQuestionListener(params: JSONObject, callback: JsCallback) {
        // no-op
    }

    override fun syncStageEnter(params: JSONObject, callback: JsCallback) {
        // no-op
    }

    override fun syncStageLeave(params: JSONObject, callback: JsCallback) {
        // no-op
    }

    override fun syncTask(params: JSONObject, callback: JsCallback) {
        // no-op
    }

    override fun syncTaskBegin(params: JSONObject, callback: JsCallback) {
        // no-op
    }

    override fun withdraw(params: JSONObject, callback: JsCallback) {
        // no-op
    }

    /**
     * Like the other JsCallback overloads, this does nothing. withdrawAll's relay is the
     * ResponseCallback version, which goes through WithdrawAllCallback.
     */
    override fun withdrawAll(params: JSONObject, callback: JsCallback) {
        // no-op
    }
}
