/*
 * Hosts a game page's script bridge. It loads the game's room configuration, picks a speed-pass
 * dialog, a reset-tips dialog or a direct start, and then creates a game bridge that serves nearly
 * every call from the page. A load starts in onLoadEvent, goes through fetchGameInfo (network) or
 * applyCachedGame, and ends in startGame, which creates the bridge, notifies the host callback and
 * starts the download controller and memory monitor. The fields `bridge`, `currentGame` and
 * `loading` are shared by all of these steps, and until a bridge exists, forwarded calls do
 * nothing and queries return fallbacks. UI work is posted to a main-thread scope and mostly
 * skipped when the host activity is not running, and release() must come last because it cancels
 * both scopes.
 */
package com.daltatix.yhyyb.game.bussiness.container

import androidx.annotation.MainThread
import com.lanmelor.ApiClient
import com.lanmelor.AnalyticsReporter
import com.lanmelor.BaseGameBridge
import com.lanmelor.BridgeCallback
import com.lanmelor.CashReward
import com.lanmelor.DebugLogger2
import com.lanmelor.DeviceInfoHelper
import com.lanmelor.GameContainer
import com.lanmelor.KoinLocator
import com.lanmelor.MmkvHelper
import com.lanmelor.ProductSpec
import com.lanmelor.ReportHelper
import com.lanmelor.RequestHandler
import com.lanmelor.RewardConfig
import com.lanmelor.ServiceLocator
import com.lanmelor.SettingsNavigator
import com.lanmelor.StringDecoder
import com.lanmelor.TaskRecord
import com.lanmelor.TaskValue
import com.daltatix.yhyyb.game.bussiness.activity.reset.GameResetTipsDialog
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.bridge.IBridgeCallback
import com.daltatix.yhyyb.game.bussiness.bridge.IBridgeInterface
import com.daltatix.yhyyb.game.bussiness.container.bridge.OasasOutsideBridge
import com.daltatix.yhyyb.game.bussiness.container.bridge.OutsideGameBridge
import com.daltatix.yhyyb.game.bussiness.container.speed.pass.GameSpeedPass1Dialog
import com.daltatix.yhyyb.game.bussiness.container.speed.pass.GameSpeedPass4Dialog
import com.daltatix.yhyyb.game.bussiness.utils.MemoryMonitor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Connects the page's bridge calls to the host through `callback`, which serves every activity,
 * context and UI request. Most interface methods pass straight through to `bridge`, while the load
 * flow decides when that bridge is created.
 */
class GameContainerBridgeInterfaceProxy(internal val callback: IBridgeCallback) :
    IBridgeInterface {

    /**
     * Main-thread scope for posting UI work from bridge calls, which may arrive on other threads.
     * release() cancels it, and any launch after that does nothing.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * Separate main-thread scope handed to the memory monitor, so its periodic work can be
     * cancelled on its own in release().
     */
    private val proxyScope = CoroutineScope(Dispatchers.Main)
    /**
     * The Lazy object is kept alongside the delegate; the controller is first built in startGame
     * or in release().
     */
    private val gameProxyControllerLazy = lazy { GameProxyController() }
    private val gameProxyController by gameProxyControllerLazy

    /**
     * Built on first access and wired to a MemoryUsageReporter that receives this proxy, so its
     * usage reports can reach this proxy's state.
     */
    private val memoryMonitorLazy = lazy {
        MemoryMonitor(proxyScope).apply {
            callback = MemoryUsageReporter(this@GameContainerBridgeInterfaceProxy)
        }
    }
    private val memoryMonitor by memoryMonitorLazy

    /**
     * Re-read from the host on every access, so it can turn null once the host goes away. Methods
     * copy it into a local before checking for null so that the smart cast holds.
     */
    private val activity
        get() = callback.getActivityInstance()

    private val context
        get() = callback.getContextInstance()

    /**
     * True only while fetchRoomConfig is in flight. Together with currentGame it makes onLoadEvent
     * ignore repeated load requests.
     */
    private var loading: Boolean = false

    /**
     * Picks the next step after an interactive room config arrives. With a context and a guide
     * that is type one with a task, the first speed-pass dialog takes over, using a
     * ClearGameDataListener. Otherwise the per-game store may be cleared first, and then the game
     * starts at once unless both a context and a speedPass exist, in which case the fourth dialog
     * is shown. Example: with a null context and a type-one guide, control falls to the else
     * branch and startGame runs directly.
     */
    private fun checkSpeedPass(game: GameContainer, config: GameContainer.RoomConfig) {
        val context = context
        val speedPass = config.guide
        if (context != null && speedPass.isTypeOne && speedPass.task != null) {
            GameSpeedPass1Dialog.show(
                context, game, speedPass, ClearGameDataListener(game, this, config)
            )
        } else {
            if (speedPass.isPriorityOne) {
                DebugLogger2.info(StringDecoder.lookupText(""))
                // Empties the MMKV store opened with the game's key as its prefix, before the
                // start or dialog that follows.
                MmkvHelper.openMmkvWithPrefix(GameBusinessSdk.application, game.key, StringDecoder.lookupText("")).clear()
            }
            if (null == context || null == speedPass.speedPass)
                startGame(game, config)
            else
                GameSpeedPass4Dialog.showDialog(
                    context, game, speedPass.speedPass, speedPass.isEnabled,
                    SpeedPassListener(config, this, game)
                )
        }

    }

    /**
     * Posted to the main scope and dropped if the activity is gone or no longer running, so a late
     * error never touches a dead screen.
     */
    fun showErrorView() {
        scope.launch(Dispatchers.Main) {
            if (null == activity || !callback.isActivityRunning()) return@launch
            callback.showErrorViewFromGP()
        }
    }

    fun dispatchStartLoadGame() {
        scope.launch(Dispatchers.Main) {
            if (!callback.isActivityRunning()) return@launch
            callback.startLoadGame()
        }
    }

    /**
     * Set once a room config succeeds or a cached game is applied, and never cleared here. While
     * it is non-null, onLoadEvent refuses further loads. It also feeds the download callbacks, the
     * play-time report and getPheadString.
     */
    var currentGame: GameContainer? = null

    /**
     * When the config is visible and a context exists, this reports an event and shows the
     * reset-tips dialog, whose RemoveGameListener decides what follows. Otherwise the game starts
     * immediately.
     */
    private fun showResetTipsOrLoad(
        gameContainer: GameContainer,
        config: GameContainer.RoomConfig
    ) {
        // Resolved with the context's string form as the key, the same key that fetchGameInfo uses
        // to attach the game. It may be null, hence the safe calls.
        val tipsHelper = ServiceLocator.resolve(context.toString())
        val context = context
        if (context == null || !config.visible) return startGame(gameContainer, config)
        tipsHelper?.report(StringDecoder.lookupText(""))
        GameResetTipsDialog.show(
            context, RemoveGameListener(tipsHelper, gameContainer, this, config)
        )
    }

    /**
     * Builds the bridge that serves all later page calls. A config that is type one gets an
     * OasasOutsideBridge, and any other config, including a null one, goes through the
     * OutsideGameBridge factory. Both listeners forward the same four task and reward events to
     * the host, and only while the activity is running.
     */
    private fun createBridge(game: GameContainer) {
        val tag = context.toString()
        val roomConfig = game.config
        // Example: a cached game with no config makes roomConfig null, so the factory branch is
        // used.
        bridge = if (roomConfig != null && roomConfig.isTypeOne) {
            OasasOutsideBridge(game, tag,
                object : OutsideGameBridge.OutsideGameListener {
                    override fun onSyncTaskBegin(taskRecord: TaskRecord) {
                        if (!callback.isActivityRunning()) return
                        callback.onSyncTaskBegin(taskRecord)
                    }

                    override fun onSyncTaskEnd(taskValue: TaskValue) {
                        if (!callback.isActivityRunning()) return
                        callback.onSyncTaskEnd(taskValue)
                    }

                    override fun onVideoAdGetReward(cashReward: CashReward) {
                        if (!callback.isActivityRunning()) return
                        callback.onVideoAdGetReward(cashReward)
                    }

                    override fun onSyncTaskSuccess(taskReward: RewardConfig) {
                        if (!callback.isActivityRunning()) return
                        callback.onSyncTaskSuccess(taskReward)
                    }

                })
        } else {
            OutsideGameBridge.createBridge(game, tag, object : OutsideGameBridge.OutsideGameListener {
                override fun onSyncTaskBegin(taskRecord: TaskRecord) {
                    if (!callback.isActivityRunning()) return
                    callback.onSyncTaskBegin(taskRecord)
                }

                override fun onSyncTaskEnd(taskValue: TaskValue) {
                    if (!callback.isActivityRunning()) return
                    callback.onSyncTaskEnd(taskValue)
                }

                override fun onVideoAdGetReward(cashReward: CashReward) {
                    if (!callback.isActivityRunning()) return
                    callback.onVideoAdGetReward(cashReward)
                }

                override fun onSyncTaskSuccess(taskReward: RewardConfig) {
                    if (!callback.isActivityRunning()) return
                    callback.onSyncTaskSuccess(taskReward)
                }

            })
        }

        DebugLogger2.info( StringDecoder.lookupText("") + bridge + StringDecoder.lookupText("") + tag)
        // onInit runs after the assignment, so anything it triggers already sees the new bridge
        // through `bridge`.
        bridge?.onInit()
    }

    /**
     * Null until createBridge runs. Every forwarding method uses a safe call, so page calls made
     * before a game loads return fallbacks and never invoke their reply callbacks.
     */
    private var bridge: BaseGameBridge? = null


    fun onResume() {
    }

    fun dispatchHideErrorView() {
        scope.launch(Dispatchers.Main) {
            if (null == activity || !callback.isActivityRunning()) return@launch
            callback.hideErrorViewFromGP()
        }
    }


    private var startTime: Long = 0

    /**
     * Page visibility events go to the bridge: show calls onStartup, hide calls onBackground and
     * close calls onForeground. All three are no-ops before a bridge exists.
     */
    fun onPageShow() {
        bridge?.onStartup()
    }

    fun onPageHide() {
        bridge?.onBackground()
    }

    fun onPageClose() {
        bridge?.onForeground()
    }

    /**
     * Must be called for play time to be reported. reportPlayTime skips the report while startTime
     * is still zero.
     */
    fun markStartTime() {
        startTime = System.currentTimeMillis()
    }

    private fun reportPlayTime() {
        if (startTime <= 0) return
        // play time in minutes
        val playTime = (System.currentTimeMillis() - startTime) /(1000f * 60f)
        // Float division: 90 000 ms elapsed gives 1.5. The event carries the game key and label,
        // or empty strings when no game was loaded.
        AnalyticsReporter.trackJson(
        StringDecoder.lookupText(""),
            JSONObject().apply {
                put(StringDecoder.lookupText(""), StringDecoder.lookupText(""))
                put(StringDecoder.lookupText(""), playTime)
                put(StringDecoder.lookupText(""),StringDecoder.lookupText(""))
                put(StringDecoder.lookupText(""), currentGame?.key ?: "")
                put(StringDecoder.lookupText(""), currentGame?.label ?: "")
            }
        )
    }

    /**
     * Entry point for a page load request. Only one game can be loaded per proxy, because a load
     * in progress or an existing currentGame stops it here. An empty key fails at once through the
     * host. Two open types fetch fresh config from the network, one reuses the given game as it
     * is, and any other type is only logged.
     */
    fun onLoadEvent(openType: String, game: GameContainer) {
        if (loading || currentGame != null) {
            DebugLogger2.report(StringDecoder.lookupText(""))
            return
        }
        // Checked before any state changes, so a bad key leaves loading false and currentGame
        // null, and a corrected request can still go through.
        if (game.key.isEmpty()) {
            if (!callback.isActivityRunning()) return
            callback.onRequestGameFailed(
                StringDecoder.lookupText(""), StringDecoder.lookupText("")
            )
            return
        }
        DebugLogger2.reportWithSource( StringDecoder.lookupText("") + openType, game.key, game.label)
        when (openType) {
            StringDecoder.lookupText(""), StringDecoder.lookupText("") -> fetchGameInfo(game)
            StringDecoder.lookupText("") -> applyCachedGame(game)
            else -> DebugLogger2.info( StringDecoder.lookupText("") + openType)
        }
    }

    /**
     * Marks loading, reads the device latitude and longitude, and sets isPlayed when the game's
     * prefixed store holds at least one entry, then asks the server for the room config. The
     * result picks the start path: an enabled ad handler starts at once, an interactive config
     * goes through checkSpeedPass, and any other config goes through showResetTipsOrLoad.
     */
    private fun fetchGameInfo(game: GameContainer) {
        loading = true
        val db = DeviceInfoHelper.latitude
        val dn = DeviceInfoHelper.longitude
        val isPlayed = MmkvHelper.openMmkvWithPrefix(
            GameBusinessSdk.application, game.key, StringDecoder.lookupText("")
        ).count()>0

        ApiClient.fetchRoomConfig(
            game.key,db,dn,isPlayed,
            object : ApiClient.ResultCallback<GameContainer.RoomConfig?> {
                override fun onResult(
                    succ: Boolean,
                    data: GameContainer.RoomConfig?,
                    errorCode: String?,
                    errorMsg: String?
                ) {
                    // Cleared before the running check, so a result that arrives after the screen
                    // closes still resets the flag.
                    loading = false
                    if (!callback.isActivityRunning()) return
                    if (succ && data != null) {
                        // The config is stored on the game and currentGame is set before any
                        // dialog or start, so the listeners and the download callbacks see the
                        // loaded game.
                        game.config = data
                        currentGame = game

                        ServiceLocator.resolve(context.toString())?.attach(game)

                        val adHandler = GameBusinessSdk.getAdHandler()
                        // Example: a null ad handler with an interactive config leads to
                        // checkSpeedPass, and with a non-interactive config it leads to
                        // showResetTipsOrLoad.
                        if (null != adHandler && adHandler.isEnabled()) {
                            startGame(game, data)
                        } else {
                            if (data.interactive) {
                                checkSpeedPass(game, data)
                            } else {
                                showResetTipsOrLoad(game, data)
                            }
                        }
                    } else {
                        DebugLogger2.reportWithSource(
                            StringDecoder.lookupText("") + errorMsg, game.key,
                            game.label
                        )
                        // Missing error details are replaced with empty strings, so the host
                        // always gets two non-null values.
                        callback.onRequestGameFailed(errorCode ?: "", errorMsg ?: "")
                    }
                }
            })
    }

    /**
     * Order matters here. The bridge is created before onRequestGameSuccess, so page calls that
     * follow success find it. The download controller then reports progress and the final load.
     * Those callbacks read currentGame rather than the parameter, so nothing reaches onLoadGame or
     * onLoadingBegin while currentGame is null.
     */
    internal fun startGame(
        gameContainer: GameContainer,
        roomConfig: GameContainer.RoomConfig
    ) {
        ReportHelper.reportGameStart(
            StringDecoder.lookupText(""), gameContainer.key
        )
        val context = context
        if (null != context) {
            // Copies the game's VIP status onto the object resolved by the context's string form,
            // only when a context exists.
            KoinLocator.resolve(context.toString())?.vipInfo = gameContainer.vipStatus
        }
        createBridge(gameContainer)
        callback.onRequestGameSuccess(gameContainer)
        gameProxyController.requestGameSuccess(gameContainer, object :
            GameProxyController.DownloadListener {
            override fun onFinished() {
                if (!callback.isActivityRunning()) return
                currentGame?.also { callback.onLoadGame(it) }
            }

            override fun onDownloadRequired(isRequired: Boolean) {
                if (!callback.isActivityRunning()) return
                currentGame?.also { callback.onLoadingBegin(it, isRequired) }
            }

            override fun onCreateWebRequestCall(webRequestCall: RequestHandler?) {
                if (!callback.isActivityRunning()) return
                callback.onCreateWebRequestCall(webRequestCall)
            }

            override fun onDownloadOfflinePackageProgress(progress: Float) {
                if (!callback.isActivityRunning()) return
                callback.onDownloadOfflinePackageProgress(progress)
            }
        })


        ApiClient.reportError(roomConfig.tag)
        // The argument is 600 000 ms, that is 1000 × 60 × 10, or ten minutes.
        memoryMonitor.start(1000L * 60 * 10)
    }

    /**
     * Reuses the game as given, without fetching config. Only the bridge is created and success
     * reported here; the download controller, memory monitor and ad-handler checks are skipped.
     */
    private fun applyCachedGame(game: GameContainer) {
        loading = false
        if (!callback.isActivityRunning()) return
        currentGame = game
        ReportHelper.reportGameStart(
            StringDecoder.lookupText(""), game.key
        )

        createBridge(game)
        callback.onRequestGameSuccess(game)
    }

    /**
     * The play time is reported first, while currentGame and startTime are still set. Then the
     * bridge is released, the download cancelled and the monitor stopped, and the two scopes are
     * cancelled last. Any posted UI call made after this does nothing.
     */
    @MainThread
    fun release() {
        reportPlayTime()
        currentGame?.also {
            DebugLogger2.reportWithSource(StringDecoder.lookupText(""), it.key, it.label)
        }
        bridge?.release()
        gameProxyController.cancelDownload()
        memoryMonitor.stop()
        proxyScope.cancel()
        scope.cancel()
    }


    // ---- Jsb实现 ----

    override fun canFreeBannerAd(
        jsonObject: JSONObject,
        jsBridgeCallBack: BridgeCallback
    ) {
        // Each of these forwarders passes the page's arguments unchanged to the bridge. Without a
        // bridge the call returns silently and the reply callback is never invoked.
        bridge?.canFreeBannerAd(jsonObject, jsBridgeCallBack)
    }

    override fun canFreeInsertAd(
        jsonObject: JSONObject,
        jsBridgeCallBack: BridgeCallback
    ) {
        bridge?.canFreeInsertAd(jsonObject, jsBridgeCallBack)
    }

    override fun canFreeVideoAd(
        jsonObject: JSONObject,
        jsBridgeCallBack: BridgeCallback
    ) {
        bridge?.canFreeVideoAd(jsonObject, jsBridgeCallBack)
    }

    override fun syncStageEnter(
        jsonObject: JSONObject,
        jsBridgeCallBack: BridgeCallback
    ) {
        bridge?.syncStageEnter(jsonObject, jsBridgeCallBack)
    }

    override fun syncStageLeave(
        jsonObject: JSONObject,
        jsBridgeCallBack: BridgeCallback
    ) {
        bridge?.syncStageLeave(jsonObject, jsBridgeCallBack)
    }

    /**
     * Runs synchronously on the caller's thread, unlike preloadAd. It needs a live, running
     * activity because the ad request is tied to it.
     */
    override fun loadAd(jsonObject: JSONObject, jsBridgeCallBack: BridgeCallback) {
        val activity = activity
        if (null == activity || !callback.isActivityRunning()) return
        bridge?.requestVideoAd(activity, jsonObject, jsBridgeCallBack)
    }


    override fun syncTask(jsonObject: JSONObject, jsBridgeCallBack: BridgeCallback) {
        bridge?.syncTask(jsonObject, jsBridgeCallBack)
    }

    override fun syncTaskBegin(jsonObject: JSONObject, jsBridgeCallback: BridgeCallback) {
        bridge?.syncTaskBegin(jsonObject, jsBridgeCallback)
    }

    override fun getProductConfig(params: JSONObject, reply: BridgeCallback) {
        bridge?.getProductConfig(params, reply)
    }

    /**
     * Accepted and ignored, like the other empty overrides below.
     */
    override fun configPush(params: JSONObject) {
    }

    override fun getWithdrawHomeInfo(params: JSONObject, reply: BridgeCallback) {
        bridge?.handleWithdrawHomeInfo(params, reply)
    }

    override fun getLotteryWithdrawInfo(params: JSONObject, reply: BridgeCallback) {
        bridge?.getLotteryWithdrawInfo(params, reply)
    }

    override fun getIngotWithdrawHomeInfo(params: JSONObject, reply: BridgeCallback) {
        bridge?.getIngotWithdrawHomeInfo(params, reply)
    }

    override fun withdraw(params: JSONObject, reply: BridgeCallback) {
        bridge?.withdraw(params, reply)
    }

    override fun ingotWithdraw(params: JSONObject, reply: BridgeCallback) {
        bridge?.ingotWithdraw(params, reply)
    }

    override fun withdrawAll(params: JSONObject, reply: BridgeCallback) {
        bridge?.withdrawAll(params, reply)
    }

    override fun getWithdrawRecord(params: JSONObject, reply: BridgeCallback) {
        bridge?.getWithdrawRecord(params, reply)
    }

    override fun isPrivacyAgree(jsonObject: JSONObject): Boolean {
        // Boolean queries like this one fall back to false while no bridge exists.
        return bridge?.checkReady(jsonObject) ?: false
    }

    override fun uploadGameAction(params: JSONObject) {
        bridge?.uploadGameAction(params)
    }

    /**
     * Video controls are posted to the main scope without a running check, so they reach the host
     * even while the activity is paused.
     */
    override fun playNextVideo(params: JSONObject) {
        scope.launch(Dispatchers.Main) {
            callback.playNextVideo()
        }
    }

    override fun playLastVideo(params: JSONObject) {
        scope.launch(Dispatchers.Main) {
            callback.playLastVideo()
        }
    }

    override fun resumeVideo(params: JSONObject) {
        scope.launch(Dispatchers.Main) {
            callback.resumeVideo()
        }
    }

    override fun takeOverBackpressed(params: JSONObject) {
        scope.launch(Dispatchers.Main) {
            if (!callback.isActivityRunning()) return@launch
            // optBoolean falls back to false when the key is absent or not a boolean.
            callback.takeOverBackPressed(params.optBoolean(StringDecoder.lookupText(""),false))
        }
    }

    override fun exitPage(params: JSONObject) {
        scope.launch(Dispatchers.Main) {
            if (!callback.isActivityRunning()) return@launch
            callback.exitPage()
        }
    }

    /**
     * Notifies the host twice, first without and then with a product spec. isNull is true for a
     * missing key as well as for a JSON null, so either field missing gives
     * ProductSpec.Unspecified. The bridge is paused last.
     */
    override fun finishGameLaunch(data: JSONObject) {
        scope.launch(Dispatchers.Main) {
            callback.finishGameLaunch()

            val productSpec = if(data.isNull(StringDecoder.lookupText("")) || data.isNull(
                    StringDecoder.lookupText(""))
            ){
                ProductSpec.Unspecified
            } else {
                val productId = data.optString(StringDecoder.lookupText(""), "")
                val productName = data.optString(StringDecoder.lookupText(""), "")
                ProductSpec.create(productId, productName)
            }
            callback.finishGameLaunch(productSpec)
            bridge?.pause()
        }
    }

    override fun registerPublicProperties(params: JSONObject) {
        bridge?.registerPublicProperties(params)
    }

    override fun loadBidAd(data: JSONObject, jsBridgeCallback: BridgeCallback) {
    }

    override fun preloadBidAd(params: JSONObject) {
    }

    /**
     * The one-argument overload only preloads. The two-argument overload further down answers
     * through its reply with onLoadVideoAsync.
     */
    override fun preloadAd(params: JSONObject) {
        scope.launch(Dispatchers.Main) {
            val activity = activity
            if (null == activity || !callback.isActivityRunning()) return@launch
            bridge?.onLoadVideo(activity, params)
        }
    }

    override fun handleEvent(params: JSONObject, reply: BridgeCallback) {
    }

    override fun isWechatBind(params: JSONObject, reply: BridgeCallback) {
        bridge?.isWechatBind(params, reply)
    }

    override fun bindWechat(params: JSONObject, reply: BridgeCallback) {
        bridge?.bindWechat(params,reply)
    }

    override fun isWechatInstall(params: JSONObject): Boolean {
        // Like the other boolean queries here, this returns whatever the bridge's named method
        // returns, or false with no bridge.
        return bridge?.hasPermission() ?: false
    }

    override fun isAliPayBind(params: JSONObject, reply: BridgeCallback) {
        bridge?.replyFalse(params, reply)
    }

    override fun bindAliPay(params: JSONObject, reply: BridgeCallback) {
        bridge?.bindAliPay(params, reply)
    }

    override fun isAliPayInstall(params: JSONObject): Boolean {
        return bridge?.isSwipeEnabled() ?: false
    }

    override fun postHttp(params: JSONObject, reply: BridgeCallback) {
        bridge?.postHttp(params, reply)
    }

    override fun webScreenCheckUpload(params: JSONObject) {
        bridge?.uploadScreenCheck(params)
    }

    override fun getHost(params: JSONObject): String {
        return bridge?.buildResult(params) ?: ""
    }

    override fun setH5Version(params: JSONObject) {
        bridge?.setH5Version(params)
    }

    override fun downloadApp(params: JSONObject, reply: BridgeCallback) {
    }

    override fun downloadFile(params: JSONObject, reply: BridgeCallback) {
    }

    override fun logcat(params: JSONObject) {
        bridge?.reportEvent(params)
    }

    override fun showVideoView(params: JSONObject) {
        scope.launch(Dispatchers.Main) {
            callback.showVideoView()
        }
    }

    override fun hideVideoView(params: JSONObject) {
        scope.launch(Dispatchers.Main) {
            callback.hideVideoView()
        }
    }

    override fun showAdView(params: JSONObject) {
        bridge?.showBannerAd(params)
    }

    override fun hideAdView(params: JSONObject) {
        bridge?.hideBannerAd(params)
    }

    override fun modifyUserCoin(params: JSONObject, reply: BridgeCallback) {
        bridge?.modifyUserCoin(params, reply)
    }

    override fun getUserCoin(params: JSONObject, reply: BridgeCallback) {
        bridge?.getUserCoin(params, reply)
    }

    override fun getUserInfo(params: JSONObject, reply: BridgeCallback) {
        bridge?.getUserInfo(params, reply)
    }

    override fun openWanzhuanWithdraw(params: JSONObject) {
        bridge?.onReset()
    }

    override fun showAd(jsonObject: JSONObject) {

        bridge?.showVideoAd(jsonObject)
    }

    override fun displayVideoAd(jsonObject: JSONObject, jsBridgeCallBack: BridgeCallback) {
        val activity = activity
        if (null == activity || !callback.isActivityRunning()) return
        bridge?.displayVideoAd(activity, jsonObject, jsBridgeCallBack)
    }

    /**
     * Needs both an activity and the host's feed container to lay out the banner. If either is
     * missing, the request is dropped without calling the reply.
     */
    override fun loadAdView(jsonObject: JSONObject, jsBridgeCallBack: BridgeCallback) {
        val activity = activity
        val feedAdContainer = callback.getFeedAdContainer()
        if (null == activity || feedAdContainer == null) return
        if (!callback.isActivityRunning()) return
        bridge?.requestBannerAd(
            activity, feedAdContainer, jsonObject, jsBridgeCallBack
        )
    }

    override fun preloadAd(params: JSONObject, reply: BridgeCallback) {
        scope.launch(Dispatchers.Main) {
            val activity = activity
            if (null == activity || !callback.isActivityRunning()) return@launch
            bridge?.onLoadVideoAsync(activity, params, reply)
        }
    }

    override fun queryBackupData(params: JSONObject, reply: BridgeCallback) {
        bridge?.queryBackupData(params, reply)
    }

    override fun backupUserData(params: JSONObject) {
        bridge?.backupUserData(params)
    }

    /**
     * The context is read inside the coroutine, after the running check, so the settings screen
     * opens on the context current at that moment.
     */
    override fun launchUserProtocol(params: JSONObject) {
        scope.launch(Dispatchers.Main) {
            if (!callback.isActivityRunning()) return@launch
            val context = context
            if (context != null) SettingsNavigator.openUserProtocol(context)
        }
    }

    override fun launchPrivacyPolicy(params: JSONObject) {
        scope.launch(Dispatchers.Main) {
            if (!callback.isActivityRunning()) return@launch
            val context = context
            if (context != null) SettingsNavigator.openPrivacyPolicy(context)
        }
    }

    override fun launchSdkSettingPage(params: JSONObject) {
        scope.launch(Dispatchers.Main) {
            if (!callback.isActivityRunning()) return@launch
            val context = context
            if (context != null) SettingsNavigator.openSdkSettings(context)
        }
    }

    override fun launchFeedbackPage(params: JSONObject) {
        scope.launch(Dispatchers.Main) {
            if (!callback.isActivityRunning()) return@launch
            val context = context
            if (context != null) SettingsNavigator.openFeedback(context)
        }
    }

    override fun launchH5Page(params: JSONObject) {
    }

    override fun triggerBehavior(params: JSONObject) {
    }

    override fun logout(params: JSONObject) {
    }

    override fun showDaoliangPage(params: JSONObject) {
    }

    /**
     * Builds a ReportAnswerTask with this proxy and runs it on the main thread.
     */
    override fun reportAnswer(jsonObject: JSONObject) {
        scope.launch(Dispatchers.Main) {
            ReportAnswerTask(jsonObject, this@GameContainerBridgeInterfaceProxy).run()
        }
    }

    override fun reload(jsonObject: JSONObject) {
        scope.launch(Dispatchers.Main) {
            callback.reload()
        }
    }

    override fun showNoNetworkDialog(jsonObject: JSONObject) {
    }

    override fun toast(jsonObject: JSONObject) {
        scope.launch(Dispatchers.Main) {
            if (!callback.isActivityRunning()) return@launch
            bridge?.showToast(jsonObject)
        }
    }

    override fun track(jsonObject: JSONObject) {
        bridge?.track(jsonObject)
    }

    override fun setUserGenderVideoType(jsonObject: JSONObject) {
        // optString gives an empty string when the key is missing, and that value is passed on
        // unchanged.
        val sex = jsonObject.optString(StringDecoder.lookupText(""))
        callback.setUserGenderVideoType(sex)
    }

    override fun setUserAgeVideoType(jsonObject: JSONObject) {
        val age = jsonObject.optString(StringDecoder.lookupText(""))
        callback.setUserAgeVideoType(age)
    }

    override fun setVideoQuestionListener(
        jsonObject: JSONObject,
        jsBridgeCallBack: BridgeCallback
    ) {
        // The JSON is ignored. Only the page's callback is handed to the host, which can answer
        // later.
        callback.setVideoQuestionListener(jsBridgeCallBack)
    }

    override fun copyToClipboard(jsonObject: JSONObject) {
        bridge?.copyToClipboard(jsonObject)
    }

    /**
     * Answers at once with a fixed 0 under one key and needs no bridge, so the page always gets a
     * reply, even before a game loads.
     */
    override fun checkAntiAddictionPage(
        jsonObject: JSONObject,
        jsBridgeCallBack: BridgeCallback
    ) {
        val result = JSONObject()
        result.put(StringDecoder.lookupText(""),0)
        jsBridgeCallBack.callback(result)
    }

    override fun getAchievementTask(jsonObject: JSONObject, jsBridgeCallBack: BridgeCallback) {
        bridge?.getAchievementTask(jsonObject,jsBridgeCallBack)
    }

    override fun speedPassRecordFinish(jsonObject: JSONObject) {
        // This launch uses the scope's own Main dispatcher, so it runs on the main thread like the
        // launches that name the dispatcher.
        scope.launch {
            if (null == activity || !callback.isActivityRunning()) return@launch
            callback.onSpeedPassRecordFinish()
        }
    }

    override fun getSpData(params: JSONObject): String {
        // Key-value storage calls all go through the bridge. A read without a bridge returns an
        // empty string, and writes are dropped.
        return bridge?.getStorageItem(params) ?: ""
    }

    override fun saveSpData(params: JSONObject) {
        bridge?.saveStorageItem(params)
    }

    override fun removeSpData(params: JSONObject) {
        bridge?.removeStorageItem(params)
    }

    override fun clearSpData(params: JSONObject) {
        bridge?.clearStorage(params)
    }

    override fun onGameBegin(params: JSONObject) {
        scope.launch(Dispatchers.Main) {
            callback.gameBegin()
        }
    }

    override fun isDebug(params: JSONObject): Boolean {
        return bridge?.isMusicEnabled() ?: false
    }

    override fun pauseVideo(params: JSONObject) {
        scope.launch(Dispatchers.Main) {
            callback.pauseVideo()
        }
    }

    override fun isAdShield(params: JSONObject): Boolean {
        return bridge?.isLoginRequired() ?: false
    }

    override fun getDeviceId(params: JSONObject): String {
        return bridge?.getUniqueId() ?: ""
    }

    override fun getScreenResolution(params: JSONObject): String {
        // Both a missing root view and a missing bridge return the same looked-up fallback text.
        val rootView = callback.getRootView() ?: return StringDecoder.lookupText("")
        return bridge?.getScreenSize(rootView) ?: StringDecoder.lookupText("")
    }

    override fun spToPx(params: JSONObject): Int {
        return bridge?.spToPx(params) ?: 0
    }

    override fun dpToPx(params: JSONObject): Int {
        return bridge?.dpToPx(params) ?: 0
    }

    override fun getCommonFilter(params: JSONObject, replyCallback: BridgeCallback) {
        bridge?.getCommonFilter(params,replyCallback)
    }

    override fun gameDetailInfo(jsonObject: JSONObject): String {
        return bridge?.getDeviceInfo(jsonObject) ?: StringDecoder.lookupText("")
    }

    override fun getClipboardText(jsonObject: JSONObject): String {
        return bridge?.getClipboardText(jsonObject) ?: ""
    }

    override fun getStatusBarHeight(params: JSONObject): Int {
        return bridge?.getStatusBarHeight() ?: 0
    }

    override fun getNetworkState(jsonObject: JSONObject): String {
        return bridge?.getNetworkTypeJson() ?: ""
    }

    override fun getNotchHeight(jsonObject: JSONObject): Int {
        // A missing activity or bridge reports a height of 0.
        val activity = activity
        if (null == activity) return 0
        return bridge?.getStatusBarHeightFor(activity) ?: 0
    }

    override fun getPheadString(jsonObject: JSONObject): String {
        // Needs a loaded game, because the bridge builds the result from the game's key. Otherwise
        // the looked-up fallback is returned.
        val game = currentGame ?: return StringDecoder.lookupText("")
        bridge?.buildResult(game.key, jsonObject)?.let {
            return it
        }

        return StringDecoder.lookupText("")
    }

    override fun isTest(jsonObject: JSONObject): Boolean {
        return bridge?.isVibrationEnabled() ?: false
    }

    override fun getSystemConfig(params: JSONObject, jsBridgeCallback: BridgeCallback) {
        bridge?.getSystemConfig(params, jsBridgeCallback)
    }

    override fun vibrator(jsonObject: JSONObject) {
        // Vibration needs a context, so the call is dropped while the host has none.
        val context = context
        if (context != null) bridge?.vibrate(context, jsonObject)
    }

    /**
     * The parameter named callback shadows the host callback property inside these methods, so
     * this.callback is needed to reach the host here.
     */
    override fun getDailyTask(params: JSONObject, callback: BridgeCallback) {
        bridge?.getDailyTask(params,callback)
    }

    override fun getCourtyardBuildInfo(data: JSONObject, callback: BridgeCallback) {
        bridge?.getCourtyardBuildInfo(data,callback)
    }

    override fun getGameHomeInfo(params: JSONObject, callback: BridgeCallback) {
        bridge?.getGameHomeInfo(params,callback)
    }

    override fun getCpBallAction(params: JSONObject, callback: BridgeCallback) {
        bridge?.getCpBallAction(params,callback)
    }

    override fun getCpBallIndex(params: JSONObject, callback: BridgeCallback) {
        bridge?.getCpBallIndex(params,callback)
    }

    override fun getHttp(params: JSONObject, callback: BridgeCallback) {
        bridge?.getHttp(params,callback)
    }

    override fun getReward(params: JSONObject, callback: BridgeCallback) {
        bridge?.getReward(params,callback)
    }
}
