/*
 * Hosts a web-based game inside a WebView fragment and builds the native UI shown around the game
 * to match the game's configuration. The base web fragment calls the overridden hooks as the game
 * is requested, loaded and launched, and as it syncs tasks and rewards. These hooks forward to the
 * chosen uiBuilder, the splash-ad loading view and analytics reporting. Most lookups share one
 * key, the context's toString(). That key scopes per-game helpers, and SDK callbacks carrying a
 * different key are ignored. When a splash ad is needed, the flags isFinishGameLaunch and
 * isFinishSplashAd make the outer UI start only after both the game launch and the ad have
 * finished.
 */
package com.daltatix.yhyyb.game.bussiness.container

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.lanmelor.AppBackEvent
import com.lanmelor.AppFrontEvent
import com.lanmelor.BaseGameContainer
import com.lanmelor.DialogListener
import org.greenrobot.eventbus.EventBus
import com.lanmelor.GameContainer
import com.lanmelor.GameLaunchRecorder
import com.lanmelor.GameSdkCallback
import com.lanmelor.GameSettingsStore
import com.lanmelor.JsCallback
import com.lanmelor.KoinLocator
import com.lanmelor.Logger
import com.lanmelor.OutsideAppStoreAuditHolder
import com.lanmelor.OutsideAppStoreAuditHolder2
import com.lanmelor.OutsideRewardView
import com.lanmelor.ProductInfo2
import com.lanmelor.Progress
import com.lanmelor.RequestHandler
import com.lanmelor.ResourceUtils
import com.lanmelor.RewardConfig
import com.lanmelor.CashReward
import com.lanmelor.RedPacketTipsHelper
import com.lanmelor.ServiceLocator
import com.lanmelor.StatisticianLocator
import com.lanmelor.StringLookup
import com.lanmelor.SwitchGameEvent
import com.lanmelor.TaskRecord
import com.lanmelor.TaskValue
import com.lanmelor.ToggleState2
import com.lanmelor.AnalyticsReporter
import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.daltatix.yhyyb.game.bussiness.GameContainerController
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.bridge.WebBridgeInterfaceImp
import com.daltatix.yhyyb.game.bussiness.container.builder.EnhancedRedPacketOutsideGameUIBuilder
import com.daltatix.yhyyb.game.bussiness.container.builder.RedPacketOutsideGameUIBuilder
import com.daltatix.yhyyb.game.bussiness.container.builder.SpeedPassOutsideGameUIBuilder
import com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket.GameEnhanceRedPacketExitMoreDialog
import com.daltatix.yhyyb.game.bussiness.container.event.getGameEventQueue
import com.daltatix.yhyyb.game.bussiness.container.props.getPropsSceneManager
import com.daltatix.yhyyb.game.bussiness.container.speed.pass.GameSpeedPassExitMoreDialog
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessFragmentGameContainerBinding
import com.daltatix.yhyyb.game.bussiness.fragment.GameWebFragment
import com.daltatix.yhyyb.game.bussiness.widget.GameBusinessSplashAdLoadingView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Subclasses decide through needSplashAd() whether the first load waits for a splash ad.
 * Registration with EventBus and with GameBusinessSdk happens in onViewCreated and is undone in
 * onDestroyView.
 */
abstract class GameContainerFragment : GameWebFragment() {

    /**
     * 以当前 context 的字符串作为 key 查找，context 可能为空
     */
    internal val gameRunningController: RedPacketTipsHelper?
        get() = ServiceLocator.resolve(context.toString())

    /**
     * Created in onCreateView. Every view access goes through it with safe calls, so calls made
     * before inflation do nothing.
     */
    private var binding: WanGameBusinessFragmentGameContainerBinding? = null

    /**
     * Chosen once per successful game request by createUIBuilder. Code outside this class can read
     * it, but only this class can replace it.
     */
    var uiBuilder: BaseGameContainer? = null
        private set

    /**
     * Holds the current game that most handlers read. A null currentGame makes those handlers
     * return early.
     */
    val bridgeInterfaceProxy = GameContainerBridgeInterfaceProxy(this)

    /**
     * Inflated lazily from a ViewStub on the first error and cached, because a ViewStub can only
     * be inflated once.
     */
    private var errorView: View? = null

    /**
     * Set by the base class through onCreateWebRequestCall and consulted for every intercepted
     * WebView request.
     */
    private var gameWebRequestCall: RequestHandler? = null

    /**
     * The URL actually loaded, built from the game config template. It is kept so the environment
     * text can display it.
     */
    private var realEmbeddedGameUrl: String = ""

    /**
     * Wall-clock start of the first load, set only by startRecordFirstLoadTime.
     */
    private var firstLoadGameStartTime: Long = 0
    /**
     * Same start time as above, but onAppFrontEvent resets it while the first load is still
     * pending. Time spent in the background therefore drops out of the user-facing load time.
     */
    private var firstLoadGameStartTime4User: Long = 0
    /**
     * True until the first launch finishes or markLoadError runs. Only that first pass reports
     * load metrics.
     */
    var isFirstLoadGame = true
    /**
     * Set by the first finishGameLaunch. SplashAdLoadingCallback reads it to decide whether
     * closing the ad should start the outer UI.
     */
    var isFinishGameLaunch = false
        private set
    /**
     * Set once by SplashAdLoadingCallback.onClosed. It is the other half of the launch/ad
     * handshake.
     */
    var isFinishSplashAd = false
        private set

    /**
     * Lazy so that only one listener instance exists. The same instance must be passed to both
     * addCallback and removeCallback for removal to match.
     */
    private val fromAppDialogNotification by lazy {
        FromAppDialogNotificationListener(this)
    }

    /**
     * Lazy single instance handed to the splash loading view in onViewCreated.
     */
    private val onSplashAdLoadingCallback by lazy {
        SplashAdLoadingCallback(this)
    }

    /**
     * Makes the render-process-gone dialog appear at most once for this fragment.
     */
    private var isRenderProcessGoneHandled: Boolean = false

    /**
     * 根据游戏配置创建对应的游戏外UI
     */
    private fun createUIBuilder(game: GameContainer) {
        // This tag is passed to every builder and compared against the key in SDK callbacks and
        // reports. It ties them to this fragment's context.
        val mGameTag = requireContext().toString()

        // The branches are checked in order and the first match wins. For example, a config with
        // interactive = true and repeat = true gets the speed-pass builder, never the enhanced red
        // packet one. The isTypeOne check comes before all ad-handler switches.
        this.uiBuilder = if (game.config?.isTypeOne == true) {
            val context = requireContext()
            val listener = object : OutsideAppStoreAuditHolder2.ActionCallback {

                override fun onActionClick(usage: Int) {
                    exitPage()
                }
            }
            OutsideAppStoreAuditHolder2(context, mGameTag, listener)
        } else {
            // Evaluated before the when. It is only used when the audit-holder check above it is
            // false.
            val exitDialogEnabled = GameBusinessSdk.getAdHandler()?.isExitDialogEnabled() == true
            when {
                // Both audit-holder variants end the page on any action. This one differs from the
                // exitDialogEnabled branch, which opens the more-games dialog instead.
                GameBusinessSdk.getAdHandler()?.isAuditHolderEnabled() == true -> {
                    val context = requireContext()
                    val listener = object : OutsideAppStoreAuditHolder2.ActionCallback {

                        override fun onActionClick(usage: Int) {
                            exitPage()
                        }
                    }
                    OutsideAppStoreAuditHolder2(context, mGameTag, listener)
                }
                exitDialogEnabled -> {
                    val context = requireContext()
                    val listener = object : OutsideAppStoreAuditHolder.ActionListener {

                        override fun onAction(usage: Int) {
                            showMoreDialog()
                        }
                    }
                    OutsideAppStoreAuditHolder(context, mGameTag, listener)
                }
                /*
                游戏通行证
                */
                game.config?.interactive == true -> {
                    // Starting a sync asks the shared activity ViewModel to open another game,
                    // using this game's own key and label. A finish with success = false opens the
                    // speed-pass exit dialog instead of leaving.
                    val context = requireContext()
                    val callback = object : SpeedPassOutsideGameUIBuilder.SpeedPassCallback {

                        override fun startSync() {
                            activity?.let {
                                val viewModel = GameContainerViewModel.getInstance(it)
                                viewModel.notifyOpenOtherGame(game, game.key, game.label)
                            }
                        }

                        override fun finish(success: Boolean) {
                            if (success) {
                                exitPage()
                            } else {
                                showExitGameDialogOnSpeedPass()
                            }
                        }
                    }
                    SpeedPassOutsideGameUIBuilder(context, mGameTag, callback)
                }
                /*
                增强红包任务
                */
                game.config?.repeat == true -> {
                    // Redeem, reward-center and piggy-bank taps need a live context and are
                    // skipped silently when the fragment is detached.
                    val context = requireContext()
                    val listener = object : EnhancedRedPacketOutsideGameUIBuilder.RewardFlowListener {
                        override fun onOpenRedeem() {
                            this@GameContainerFragment.context?.let {
                                GameBusinessSdk.getAdHandler()?.openRedeemPage(it, StringLookup.decode(""))
                            }
                        }

                        override fun onOpenRewardCenter() {
                            this@GameContainerFragment.context?.let {
                                GameBusinessSdk.getAdHandler()?.openRewardCenter(it, StringLookup.decode(""))
                            }
                        }

                        override fun onRewardPopupDismiss() {
                            exitPage()
                        }

                        override fun onGameTaskRequested(config: ProductInfo2) {
                            activity?.let {
                                val viewModel = GameContainerViewModel.getInstance(it)
                                viewModel.notifyOpenOtherGame(game, config.prdId, config.productName)
                            }
                        }

                        override fun onTaskChanged(nextIndex: Int, task: Progress?) {
                            showExitGameDialogOnEnhancedRedPacket(nextIndex, task)
                        }

                        override fun onPiggyTap() {
                            this@GameContainerFragment.context?.let {
                                GameBusinessSdk.getAdHandler()?.openPiggyBank(it, StringLookup.decode(""))
                            }
                        }
                    }
                    // Observers are bound to the fragment's lifecycle, so they stop when the
                    // fragment is destroyed. Each one reports to the ad handler only while both
                    // the context and the current game exist.
                    val nextGameUIBuilder = EnhancedRedPacketOutsideGameUIBuilder(context, mGameTag, listener)
                    // primaryRewardData is reported as a reward shown and secondaryRewardData as a
                    // reward claimed. Both use the tag from above.
                    nextGameUIBuilder.primaryRewardData.observe(this@GameContainerFragment) {
                        val mContext = this@GameContainerFragment.context ?: return@observe
                        val mGame = bridgeInterfaceProxy.currentGame ?: return@observe
                        GameBusinessSdk.getAdHandler()?.reportRewardShown(
                            mContext,
                            mGame.key,
                            mGame.label,
                            it.isFirstReward,
                            it.from,
                            mGameTag
                        )
                    }
                    nextGameUIBuilder.secondaryRewardData.observe(this@GameContainerFragment) {
                        val mContext = this@GameContainerFragment.context ?: return@observe
                        val mGame = bridgeInterfaceProxy.currentGame ?: return@observe
                        GameBusinessSdk.getAdHandler()?.reportRewardClaimed(
                            mContext,
                            mGame.key,
                            mGame.label,
                            it.isFirstReward,
                            it.from,
                            mGameTag
                        )
                    }
                    nextGameUIBuilder
                }
                /*
                红包
                */
                game.config?.autoStart == true -> {
                    // The RewardCallback turns a claimed reward into the more-games dialog,
                    // prefilled with the shortcut reward text and the current level. onFinished
                    // hides the bridge page.
                    val context = requireContext()
                    val listener = object : RedPacketOutsideGameUIBuilder.RewardCallback {

                        override fun onRewardClaimed(nextTaskReward4Shortcut: String, currentGameLevel: Int) {
                            showMoreDialog(nextTaskReward4Shortcut, currentGameLevel)
                        }

                        override fun onFinished() {
                            bridgeInterfaceProxy.onPageHide()
                        }
                    }
                    // Two LiveData streams are observed here. rewardState feeds
                    // reportRedPacketReward and pageState feeds reportRewardEvent, and each also
                    // sends one Sensors-style analytics event.
                    val nextGameUIBuilder = RedPacketOutsideGameUIBuilder(context, mGameTag, listener)

                    // 数据监听
                    nextGameUIBuilder.rewardState.observe(this@GameContainerFragment) {
                        // The ad-handler report reads the current game at the moment the value
                        // arrives.
                        val mContext = this@GameContainerFragment.context ?: return@observe
                        val mGame = bridgeInterfaceProxy.currentGame ?: return@observe
                        GameBusinessSdk.getAdHandler()?.reportRedPacketReward(
                            mContext,
                            mGame.key,
                            mGame.label,
                            it.isGetRewards,
                            it.rewards,
                            it.from,
                            mGameTag
                        )
                        // The analytics payload uses the game captured when the builder was
                        // created, not the current game.
                        val sensorsData = JSONObject()
                        sensorsData.put(StringLookup.decode(""), StringLookup.decode(""))
                        sensorsData.put(StringLookup.decode(""), StringLookup.decode(""))
                        sensorsData.put(StringLookup.decode(""), game.key)
                        sensorsData.put(StringLookup.decode(""), game.label)
                        AnalyticsReporter.trackJson(StringLookup.decode(""), sensorsData)
                    }
                    // A missing roomId is reported as -1.
                    nextGameUIBuilder.pageState.observe(this@GameContainerFragment) {
                        val mContext = this@GameContainerFragment.context ?: return@observe
                        val mGame = bridgeInterfaceProxy.currentGame ?: return@observe
                        GameBusinessSdk.getAdHandler()?.reportRewardEvent(
                            mContext,
                            mGame.config?.roomId ?: -1,
                            mGame.key,
                            mGame.label,
                            it.isFirst,
                            it.isReward,
                            it.isNewUserReward,
                            it.isRedpacket,
                            it.isInGameRankMode,
                            it.trigger,
                            it.from,
                            mGameTag
                        )
                        // Same event shape as the rewardState analytics above, built again for
                        // each page-state change.
                        val sensorsData = JSONObject()
                        sensorsData.put(StringLookup.decode(""), StringLookup.decode(""))
                        sensorsData.put(StringLookup.decode(""), StringLookup.decode(""))
                        sensorsData.put(StringLookup.decode(""), game.key)
                        sensorsData.put(StringLookup.decode(""), game.label)
                        AnalyticsReporter.trackJson(StringLookup.decode(""), sensorsData)
                    }
                    nextGameUIBuilder
                }
                else -> {
                    // The default outer UI. Its "more" action opens the more-games dialog and
                    // records an analytics event.
                    val context = requireContext()
                    val listener1 = object : OutsideRewardView.OutsideRewardListener {

                        override fun onMore() {
                            showMoreDialog()
                            val sensorsData = JSONObject()
                            sensorsData.put(StringLookup.decode(""), StringLookup.decode(""))
                            sensorsData.put(StringLookup.decode(""), StringLookup.decode(""))
                            sensorsData.put(StringLookup.decode(""), game.key)
                            sensorsData.put(StringLookup.decode(""), game.label)
                            AnalyticsReporter.trackJson(StringLookup.decode(""), sensorsData)
                        }
                    }
                    OutsideRewardView(context, mGameTag, listener1).also { rewardView ->
                        rewardView.stateLiveData.observe(this@GameContainerFragment) {
                            // The fields the reward view has no data for go to reportRewardEvent
                            // as fixed defaults: false for rank mode and empty strings for trigger
                            // and source.
                            val mContext = this@GameContainerFragment.context ?: return@observe
                            val mGame = bridgeInterfaceProxy.currentGame ?: return@observe
                            GameBusinessSdk.getAdHandler()?.reportRewardEvent(
                                mContext,
                                mGame.config?.roomId ?: -1,
                                mGame.key,
                                mGame.label,
                                it.isFirst,
                                it.isReward,
                                it.isNewUserReward,
                                it.isRedpacket,
                                false,
                                "",
                                "",
                                mGameTag
                            )
                            // Sent on every state change of the reward view, with the same key and
                            // label fields as the other branches.
                            val sensorsData = JSONObject()
                            sensorsData.put(StringLookup.decode(""), StringLookup.decode(""))
                            sensorsData.put(StringLookup.decode(""), StringLookup.decode(""))
                            sensorsData.put(StringLookup.decode(""), game.key)
                            sensorsData.put(StringLookup.decode(""), game.label)
                            AnalyticsReporter.trackJson(StringLookup.decode(""), sensorsData)
                        }
                    }
                }
            }
        }
    }

    /**
     * False when the subclass needs no splash ad, when no builder exists yet, or when the builder
     * cannot handle back. Call it only after createUIBuilder has run.
     */
    private fun needSplashAdWrapper(): Boolean {
        return needSplashAd() && uiBuilder?.canHandleBack() == true
    }

    /**
     * Runs when the outer UI may appear: right away on non-first launches, or after whichever of
     * launch and splash-ad close finishes second.
     */
    internal fun callUIBuilderFinishGameLaunch() {
        // The loading view is hidden even when no current game exists. The game binding and
        // statistician start below need a game.
        binding?.splashAdLoadingView?.hide()
        bridgeInterfaceProxy.currentGame?.let {
            uiBuilder?.bindData(it)
            context?.let { context ->
                StatisticianLocator.getStatistician(context.toString())?.start(context)
            }
        }
    }

    /**
     * Every exit path in this class ends the hosting activity, not just this fragment.
     */
    override fun exitPage() {
        activity?.finish()
    }

    /**
     * Example: the game finishes loading at 2 s and the ad closes at 5 s. Here only a report is
     * made, and SplashAdLoadingCallback.onClosed starts the UI at 5 s. If the ad closes first,
     * onClosed only reports, and this method starts the UI.
     */
    override fun finishGameLaunch() {
        super.finishGameLaunch()
        if (isFirstLoadGame) {
            isFinishGameLaunch = true
            // 首次加载需要开屏广告时，等广告结束后再通知UI
            if (needSplashAdWrapper()) {
                // The ad has already closed, so this launch is the second half of the handshake.
                if (isFinishSplashAd) {
                    gameRunningController?.report(StringLookup.decode(""))
                    callUIBuilderFinishGameLaunch()
                } else {
                    gameRunningController?.report(StringLookup.decode(""))
                }
            } else {
                // No splash ad to wait for, so the UI starts immediately.
                gameRunningController?.report(StringLookup.decode(""))
                callUIBuilderFinishGameLaunch()
            }
        } else {
            // Reloads and later launches always start the UI at once.
            gameRunningController?.report(StringLookup.decode(""))
            callUIBuilderFinishGameLaunch()
        }
        // Everything below runs only once, for the first launch.
        if (!isFirstLoadGame) {
            return
        }
        // Cleared before the reports so that a second call to finishGameLaunch cannot report the
        // metrics twice.
        isFirstLoadGame = false
        val game = bridgeInterfaceProxy.currentGame
        // Updates per-game and global counters in GameSettingsStore. Games without a key use an
        // empty key.
        GameSettingsStore.incrementIntInKeyedStoreAlt(game?.key ?: "")
        GameSettingsStore.decrementIntValue()
        if (game != null) {
            GameLaunchRecorder.record(game.key)
        }
        // The SDK is activated with the game's enabled flag, which counts as false when there is
        // no config.
        GameBusinessSdk.activate(game?.config?.enabled ?: false)
        // Example: recording starts at 0 ms, the app goes to the background at 1000 ms, returns at
        // 10000 ms, and launch ends at 12000 ms. loadTime is 12000 and loadTime4User is 2000.
        val loadTime = System.currentTimeMillis() - firstLoadGameStartTime
        val loadTime4User = System.currentTimeMillis() - firstLoadGameStartTime4User
        // When isMusicEnabled() is true, the environment text lists the key, label, enabled and
        // hidden flags, both times, the kernel line and the URL. Otherwise the text is cleared.
        if (GameBusinessSdk.isMusicEnabled()) {
            val builder = StringBuilder()
            builder.append((game?.key ?: "") + "\n")
            builder.append((game?.label ?: "") + "\n")
            builder.append("${StringLookup.decode("")}${game?.config?.enabled ?: false}\n")
            builder.append("${StringLookup.decode("")}${game?.config?.hidden ?: false}\n")
            builder.append(StringLookup.decode("") + loadTime + "\n")
            builder.append(StringLookup.decode("") + loadTime4User + "\n")
            // A non-null x5WebViewExtension means the X5 kernel is in use, so its TBS version is
            // appended.
            if (mWebView?.x5WebViewExtension != null) {
                builder.append(StringLookup.decode("") + QbSdk.getTbsVersion(context) + "\n")
            } else {
                builder.append(StringLookup.decode(""))
            }
            builder.append(StringLookup.decode("")).append(realEmbeddedGameUrl + "\n")
            binding?.gameEnvironmentInfo?.text = builder.toString()
        } else {
            binding?.gameEnvironmentInfo?.text = ""
        }
        // The first-launch analytics event covers names, both durations, flags, the keyed
        // counters, kernel state, the TBS version and the store total.
        val sensorsData = JSONObject()
        sensorsData.put(StringLookup.decode(""), StringLookup.decode(""))
        sensorsData.put(StringLookup.decode(""), game?.label ?: "")
        sensorsData.put(StringLookup.decode(""), game?.key ?: "")
        sensorsData.put(StringLookup.decode(""), game?.key ?: "")
        sensorsData.put(StringLookup.decode(""), game?.label ?: "")
        // Milliseconds are converted to seconds as a float, so 2500 ms becomes 2.5.
        sensorsData.put(StringLookup.decode(""), loadTime4User * 1.0f / 1000.0f)
        sensorsData.put(StringLookup.decode(""), loadTime * 1.0f / 1000.0f)
        Logger.info(StringLookup.decode("") + loadTime)
        sensorsData.put(StringLookup.decode(""), game?.config?.enabled ?: false)
        sensorsData.put(StringLookup.decode(""), game?.config?.hidden ?: false)
        sensorsData.put(StringLookup.decode(""), GameSettingsStore.getIntInKeyedStoreAlt(game?.key ?: ""))
        sensorsData.put(StringLookup.decode(""), GameSettingsStore.getIntInKeyedStore(game?.key ?: ""))
        sensorsData.put(StringLookup.decode(""), mWebView?.x5WebViewExtension != null)
        sensorsData.put(StringLookup.decode(""), QbSdk.getTbsVersion(context))
        sensorsData.put(StringLookup.decode(""), GameSettingsStore.getTotalValue())
        // Same isMusicEnabled gate as the environment text above. The toast shows the load time
        // and the kernel, plus the TBS version on X5.
        if (GameBusinessSdk.isMusicEnabled()) {
            var tbsInfo = ""
            val kernel: String
            if (mWebView?.x5WebViewExtension != null) {
                kernel = StringLookup.decode("")
                tbsInfo = StringLookup.decode("") + QbSdk.getTbsVersion(context)
            } else {
                kernel = StringLookup.decode("")
            }
            ToastUtils.showLong(StringLookup.decode("") + loadTime + StringLookup.decode("") + kernel + " " + tbsInfo)
        }
        AnalyticsReporter.trackJson(StringLookup.decode(""), sensorsData)
    }

    /**
     * The three getters below hand binding views to the base class. They return null before
     * onCreateView.
     */
    override fun getFeedAdContainer(): ViewGroup? {
        return binding?.feedAdContainer
    }

    override fun getRootView(): View? {
        return binding?.root
    }

    override fun getWebViewContainer(): ViewGroup? {
        return binding?.webviewContainer
    }

    /**
     * Returns without showing anything when the activity or current game is missing. Picking a
     * game from the dialog goes through the same ViewModel path as the other game switches.
     */
    private fun showExitGameDialogOnEnhancedRedPacket(
        nextIndex: Int = -1,
        task: Progress?,
    ) {
        val activity = activity ?: return
        val game = bridgeInterfaceProxy.currentGame ?: return
        GameEnhanceRedPacketExitMoreDialog.show(
            activity,
            game,
            task,
            nextIndex,
            object : GameEnhanceRedPacketExitMoreDialog.ExitCallback {
                override fun onExit() {
                    exitPage()
                }

                override fun onGameClick(gameBean: ProductInfo2) {
                    this@GameContainerFragment.activity?.let {
                        val viewModel = GameContainerViewModel.getInstance(it)
                        viewModel.notifyOpenOtherGame(game, gameBean.prdId, gameBean.productName)
                    }
                }
            }
        )
    }

    /**
     * Confirming exits the page, and cancelling falls back to the DialogListener default.
     */
    private fun showExitGameDialogOnSpeedPass() {
        val activity = activity ?: return
        val game = bridgeInterfaceProxy.currentGame ?: return
        GameSpeedPassExitMoreDialog.show(
            activity,
            game,
            object : DialogListener {

                override fun onCancel() {
                    super.onCancel()
                }

                override fun onConfirm() {
                    exitPage()
                }

                override fun onDismiss() {}
            }
        )
    }

    /**
     * The defaults "" and -1 mean no shortcut reward text and no known level. The shortcut action
     * uses the game's key, label and mode, with an empty mode when none is set.
     */
    private fun showMoreDialog(nextTaskReward4Shortcut: String = "", currentGameLevel: Int = -1) {
        val activity = activity ?: return
        val game = bridgeInterfaceProxy.currentGame ?: return
        GameExitMoreDialog.show(
            activity,
            game,
            nextTaskReward4Shortcut,
            currentGameLevel,
            object : GameExitMoreDialog.ExitMoreCallback {
                override fun onExit() {
                    exitPage()
                }

                override fun onGameClick(gameBean: ProductInfo2) {
                    this@GameContainerFragment.activity?.let {
                        val viewModel = GameContainerViewModel.getInstance(it)
                        viewModel.notifyOpenOtherGame(game, gameBean.prdId, gameBean.productName)
                    }
                }

                override fun onCreateShortcut(shortcutName: String) {
                    context?.let {
                        GameContainerController.instance.createShortcut(
                            it,
                            game.key,
                            game.label,
                            game.config?.mode ?: "",
                            shortcutName
                        )
                    }
                }

            }
        )
    }

    /**
     * Tracks the given status with the per-game count that onLoadGame increments.
     */
    override fun sensorNeedTimeCy(activity_status: String) {
        var game = bridgeInterfaceProxy.currentGame
        val count = GameSettingsStore.getIntInKeyedStore(game?.key ?: "")
        AnalyticsReporter.track(activity_status, game?.key ?: "", game?.label ?: "", count)
    }

    override fun hideVideoView() {
    }

    /**
     * Only hides a view that already exists. If showErrorView never ran, there is nothing to hide.
     */
    override fun hideErrorView() {
        errorView?.visibility = View.GONE
    }

    /**
     * The bridge receives the proxy, so web calls and this fragment share one view of the current
     * game.
     */
    override fun initBridgeInterface() {
        bridgeInterface = WebBridgeInterfaceImp(this, bridgeInterfaceProxy)
    }

    /**
     * A failure counts only during the first load. It clears isFirstLoadGame, so a later
     * successful launch takes the non-first path and reports no load metrics.
     */
    fun markLoadError() {
        if (!isFirstLoadGame) {
            return
        }
        isFirstLoadGame = false
        val game = bridgeInterfaceProxy.currentGame
        val sensorsData = JSONObject()
        sensorsData.put(StringLookup.decode(""), StringLookup.decode(""))
        sensorsData.put(StringLookup.decode(""), game?.label ?: "")
        sensorsData.put(StringLookup.decode(""), game?.key ?: "")
        sensorsData.put(StringLookup.decode(""), game?.key ?: "")
        sensorsData.put(StringLookup.decode(""), game?.label ?: "")
        sensorsData.put(StringLookup.decode(""), game?.config?.enabled ?: false)
        sensorsData.put(StringLookup.decode(""), game?.config?.hidden ?: false)
        AnalyticsReporter.trackJson(StringLookup.decode(""), sensorsData)
    }

    /**
     * Delivered on the main thread by EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAppBackEvent(appBackEvent: AppBackEvent) {
        Logger.info(StringLookup.decode(""))
        // Backgrounding is reported only while the first load is still pending and the game has
        // not loaded.
        if (!isFirstLoadGame) {
            return
        }
        if (bGameLoaded) {
            return
        }
        // 埋点统计数据
        val game = bridgeInterfaceProxy.currentGame
        val sensorsData = JSONObject()
        sensorsData.put(StringLookup.decode(""), StringLookup.decode(""))
        sensorsData.put(StringLookup.decode(""), game?.label ?: "")
        sensorsData.put(StringLookup.decode(""), game?.key ?: "")
        sensorsData.put(StringLookup.decode(""), game?.key ?: "")
        sensorsData.put(StringLookup.decode(""), game?.label ?: "")
        sensorsData.put(StringLookup.decode(""), game?.config?.enabled ?: false)
        sensorsData.put(StringLookup.decode(""), game?.config?.hidden ?: false)
        AnalyticsReporter.trackJson(StringLookup.decode(""), sensorsData)
    }

    /**
     * Mirrors onAppBackEvent for returning to the foreground.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAppFrontEvent(appFrontEvent: AppFrontEvent) {
        Logger.info(StringLookup.decode(""))
        if (!isFirstLoadGame) {
            return
        }
        if (bGameLoaded) {
            return
        }
        gameRunningController?.report(StringLookup.decode(""))
        // Restarting the user-facing timer here is what leaves background time out of
        // loadTime4User.
        firstLoadGameStartTime4User = System.currentTimeMillis()
    }

    /**
     * The threshold result also switches the outer UI's visibility.
     */
    override fun onArpuThresholdReached(isReached: Boolean) {
        super.onArpuThresholdReached(isReached)
        uiBuilder?.onVisibilityChanged(isReached)
    }

    /**
     * Returning true consumes the back press. Returning false lets the host handle it.
     */
    override fun onBackPressed(): Boolean {
        // In audit-holder mode, back is never consumed here.
        val auditHolderEnabled = GameBusinessSdk.getAdHandler()?.isAuditHolderEnabled() == true
        if (auditHolderEnabled) {
            return false
        }
        // The base class, for example web history, gets the back press before any exit dialog.
        if (super.onBackPressed()) {
            return true
        }
        // Before the game has loaded, back is not consumed, so the host can leave.
        if (!bGameLoaded) {
            return false
        }
        // The exit dialog depends on the builder type. For example, a red packet builder at index
        // 3 opens showMoreDialog("", 3), and a missing builder falls into the default branch.
        when (uiBuilder) {
            is RedPacketOutsideGameUIBuilder -> {
                showMoreDialog("", (uiBuilder as? RedPacketOutsideGameUIBuilder)?.getCurrentIndex() ?: -1)
            }
            is EnhancedRedPacketOutsideGameUIBuilder -> {
                val uiBuilder = uiBuilder as? EnhancedRedPacketOutsideGameUIBuilder
                showExitGameDialogOnEnhancedRedPacket(uiBuilder?.getCurrentTaskIndex() ?: -1, uiBuilder?.getCurrentTask())
            }
            is SpeedPassOutsideGameUIBuilder -> {
                showExitGameDialogOnSpeedPass()
            }
            else -> {
                showMoreDialog("", -1)
            }
        }
        return true
    }

    /**
     * Only one exact console message triggers tracking. Any exception while building the payload
     * is swallowed so logging cannot break the page.
     */
    override fun onConsoleMessage(consoleMessage: ConsoleMessage?) {
        super.onConsoleMessage(consoleMessage)
        if (consoleMessage?.message() == StringLookup.decode("")) {
            try {
                val currentGame = bridgeInterfaceProxy.currentGame
                val sensorsData = JSONObject()
                sensorsData.put(StringLookup.decode(""), currentGame?.key ?: "")
                sensorsData.put(StringLookup.decode(""), currentGame?.label ?: "")
                AnalyticsReporter.trackJson(StringLookup.decode(""), sensorsData)
            } catch (_: Exception) {
            }
        }
    }

    /**
     * The binding is kept in a field because the getters and callbacks reach views through it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = WanGameBusinessFragmentGameContainerBinding.inflate(inflater, container, false)
        return binding?.root
    }

    /**
     * Stored so shouldInterceptRequest can serve responses from it.
     */
    override fun onCreateWebRequestCall(gameWebRequestCall: RequestHandler?) {
        super.onCreateWebRequestCall(gameWebRequestCall)
        this.gameWebRequestCall = gameWebRequestCall
    }

    /**
     * Undoes the registrations made in onViewCreated: the SDK callback and EventBus. Without this,
     * events could reach a fragment whose view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding?.splashAdLoadingView?.dispose()
        uiBuilder?.start()
        bridgeInterfaceProxy.release()
        GameBusinessSdk.removeCallback(fromAppDialogNotification)
        EventBus.getDefault().unregister(this)
        // Cleared so the next view inflates a fresh error view instead of reusing one from the old
        // hierarchy.
        errorView = null
    }

    override fun onDownloadOfflinePackageProgress(progress: Float) {
        super.onDownloadOfflinePackageProgress(progress)
        binding?.splashAdLoadingView?.updateDownloadProgress(progress)
    }

    /**
     * Runs one of two scripts in the page, depending on the event's boolean value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGameLifecycleCallback(event: ToggleState2) {
        if (event.value) {
            mWebView?.evaluateJavascript(StringLookup.decode(""))
        } else {
            mWebView?.evaluateJavascript(StringLookup.decode(""))
        }
    }

    /**
     * Counts the load for this game key, the count sensorNeedTimeCy later reports. It then starts
     * the loading view and loads the templated URL, which is empty without a config.
     */
    override fun onLoadGame(game: GameContainer) {
        super.onLoadGame(game)
        GameSettingsStore.incrementIntInKeyedStore(game.key)
        binding?.splashAdLoadingView?.loadGame(game)
        realEmbeddedGameUrl = game.config?.formatTemplate().orEmpty()
        loadUrl(realEmbeddedGameUrl)

        // The proxy's start time is marked after the load is issued.
        bridgeInterfaceProxy.markStartTime()
    }

    override fun onLoadingBegin(game: GameContainer, isColdStartGame: Boolean) {
        super.onLoadingBegin(game, isColdStartGame)
        binding?.splashAdLoadingView?.loadingBegin(game, isColdStartGame)
    }

    /**
     * Paired with onResume: pausing acquires a scene on the statistician and resuming releases it.
     */
    override fun onPause() {
        super.onPause()
        bridgeInterfaceProxy.onPageClose()
        context?.let { StatisticianLocator.getStatistician(it.toString())?.acquireScene(StringLookup.decode("")) }
    }

    /**
     * Returning true tells the WebView the lost render process was handled, so the app is not
     * killed. Every later call returns true without showing another dialog.
     */
    override fun onRenderProcessGone(view: WebView?, detail: WebViewClient.RenderProcessGoneDetail?): Boolean {
        if (isRenderProcessGoneHandled) {
            return true
        }
        isRenderProcessGoneHandled = true
        gameRunningController?.report(StringLookup.decode(""))
        // The dialog is posted to the UI thread. Its button finishes the activity.
        ThreadUtils.runOnUiThread {
            AlertDialog.Builder(requireContext())
                .setTitle(StringLookup.decode(""))
                .setMessage(StringLookup.decode(""))
                .setPositiveButton(StringLookup.decode("")) { _, _ -> requireActivity().finish() }
                .show()
        }
        return true
    }

    /**
     * One specific code gets a dialog whose confirm button exits the page. Any other code only
     * shows the message as a short toast.
     */
    override fun onRequestGameFailed(code: String, message: String) {
        if (code == StringLookup.decode("")) {
            GameAbnormalTipsDialog.show(
                requireContext(),
                message,
                object : DialogListener {
                    override fun onCancel() {
                        super.onCancel()
                    }

                    override fun onConfirm() {
                        exitPage()
                    }

                    override fun onDismiss() {}

                })
        } else {
            context?.let { ResourceUtils.showShortToast(it, message) }
        }
    }

    /**
     * The order matters. The builder must exist before it is attached and before
     * needSplashAdWrapper reads its canHandleBack().
     */
    override fun onRequestGameSuccess(game: GameContainer) {
        createUIBuilder(game)
        binding?.customModelContainer?.let { uiBuilder?.attachView(it, game) }

        val context = context
        if (context != null) {
            // Props and statistician helpers are looked up by the context string, and do nothing
            // if none is registered.
            getPropsSceneManager(context.toString())?.startSession(game)
            StatisticianLocator.getStatistician(context.toString())?.attach(game)
        }

        GameSettingsStore.incrementCounter()

        // The loading view learns whether to wait for a splash ad. That decision also drives the
        // finishGameLaunch handshake.
        binding?.splashAdLoadingView?.onRunningGame(game, needSplashAdWrapper())
    }

    override fun onResume() {
        super.onResume()
        context?.let { StatisticianLocator.getStatistician(it.toString())?.releaseScene(StringLookup.decode("")) }
        val currentGame = bridgeInterfaceProxy.currentGame
        // The builder is rebound on each resume, even when the current game is null.
        uiBuilder?.onBind(currentGame)
    }

    override fun onSpeedPassRecordFinish() {
        super.onSpeedPassRecordFinish()
        uiBuilder?.onDetach()
    }

    /**
     * Switching games goes through the activity-scoped ViewModel. It needs a current game as the
     * origin.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSwitchGame(event: SwitchGameEvent) {
        Logger.info(StringLookup.decode("") + event)
        val currentGame = bridgeInterfaceProxy.currentGame ?: return
        activity?.let {
            GameContainerViewModel.getInstance(it).notifyOpenOtherGame(currentGame, event.appId, event.name)
        }
    }

    /**
     * The three sync hooks forward task begin, end and success to the builder with the current
     * game. They do nothing when no game is set.
     */
    override fun onSyncTaskBegin(config: TaskRecord) {
        super.onSyncTaskBegin(config)
        val game = bridgeInterfaceProxy.currentGame ?: return
        uiBuilder?.onExit(game, config)
    }

    override fun onSyncTaskEnd(task: TaskValue) {
        super.onSyncTaskEnd(task)
        val game = bridgeInterfaceProxy.currentGame ?: return
        uiBuilder?.onEvent(game, task)
    }

    override fun onSyncTaskSuccess(reward: RewardConfig) {
        super.onSyncTaskSuccess(reward)
        val game = bridgeInterfaceProxy.currentGame ?: return
        uiBuilder?.onReward(game, reward)
    }

    /**
     * Video-ad rewards go to the builder without a game check.
     */
    override fun onVideoAdGetReward(reward: CashReward) {
        super.onVideoAdGetReward(reward)
        uiBuilder?.onMessage(reward)
    }

    /**
     * Registration here is undone in onDestroyView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)

        (bridgeInterface as? WebBridgeInterfaceImp)?.let { wb ->
            val shouldCheckWebScreen = GameBusinessSdk.getAdHandler()?.hasFlag(StringLookup.decode(""), StringLookup.decode("")) ?: false
            val shouldUploadCheckWebScreen = GameBusinessSdk.getAdHandler()?.hasFlag(StringLookup.decode(""), StringLookup.decode("")) ?: false
            // Screen checking is enabled only when the X5 extension is absent, which includes the
            // case where mWebView is null. The upload flag is copied as is.
            wb.shouldCheckWebScreen = shouldCheckWebScreen && mWebView?.x5WebViewExtension == null
            wb.shouldUploadCheckWebScreen = shouldUploadCheckWebScreen
        }

        // Must be the same instance that onDestroyView removes.
        GameBusinessSdk.addCallback(fromAppDialogNotification)
        binding?.splashAdLoadingView?.setCallback(onSplashAdLoadingCallback)
        // The environment info view is visible only when isMusicEnabled() is true, the same gate
        // finishGameLaunch uses to fill it.
        binding?.gameEnvironmentInfo?.run {
            visibility = if (GameBusinessSdk.isMusicEnabled()) View.VISIBLE else View.GONE
        }
    }

    /**
     * When true and the builder can handle back, the first launch waits for the splash ad to
     * close.
     */
    abstract fun needSplashAd(): Boolean

    /**
     * Receives SDK notifications meant for all games. The key-based handlers act only when the
     * view exists, the game has loaded, a builder exists, and the key equals this fragment's
     * context string. Builder types that a handler does not match are ignored.
     */
    class FromAppDialogNotificationListener(private val fragment: GameContainerFragment) : GameSdkCallback {

        override fun onDialogStateChanged(
            hasFirst: Boolean,
            hasReward: Boolean,
            hasNewUserReward: Boolean,
            hasRedpacket: Boolean,
            bridgeInterfaceImp: String
        ) {

            // Without a view, the builder's UI is gone, so the notification is dropped.
            if (fragment.view == null) {
                return
            }
            if (!fragment.bGameLoaded) {
                return
            }
            val context = fragment.context ?: return
            val uiBuilder = fragment.uiBuilder ?: return
            // A notification addressed to another fragment's context is ignored.
            if (bridgeInterfaceImp != context.toString()) {
                return
            }
            // The reward view completes a queued game event only when some reward flag is set. The
            // red packet builder is released for any state change.
            when (uiBuilder) {
                is OutsideRewardView -> {
                    if (hasReward || hasNewUserReward || hasRedpacket) {
                        getGameEventQueue(context.toString())?.eventCompleted()
                    }
                }
                is RedPacketOutsideGameUIBuilder -> {
                    uiBuilder.release()
                }
            }
        }

        override fun onEmptyEvent(bridgeInterfaceImp: String) {
        }

        /**
         * Only the red packet builder handles retries.
         */
        override fun onRetryRequested(hasReward: Boolean, bridgeInterfaceImp: String) {
            if (fragment.view == null) {
                return
            }
            if (!fragment.bGameLoaded) {
                return
            }
            val context = fragment.context ?: return
            val uiBuilder = fragment.uiBuilder ?: return
            if (bridgeInterfaceImp != context.toString()) {
                return
            }
            when (uiBuilder) {
                is RedPacketOutsideGameUIBuilder -> {
                    uiBuilder.onRetry(fragment.bridgeInterfaceProxy.currentGame, hasReward)
                }
            }
        }

        /**
         * Progress updates go to the red packet builder only.
         */
        override fun onProgressChanged(progress: Double, bridgeInterfaceImp: String) {
            if (fragment.view == null) {
                return
            }
            if (!fragment.bGameLoaded) {
                return
            }
            val context = fragment.context ?: return
            val uiBuilder = fragment.uiBuilder ?: return
            if (bridgeInterfaceImp != context.toString()) {
                return
            }
            when (uiBuilder) {
                is RedPacketOutsideGameUIBuilder -> {
                    uiBuilder.setProgress(progress)
                }
            }
        }

        /**
         * Only the enhanced red packet builder shows the lucky-user state.
         */
        override fun onLuckyUserChanged(isLuckyUser: Boolean, bridgeInterfaceImp: String) {
            if (fragment.view == null) {
                return
            }
            if (!fragment.bGameLoaded) {
                return
            }
            val context = fragment.context ?: return
            val uiBuilder = fragment.uiBuilder ?: return
            if (bridgeInterfaceImp != context.toString()) {
                return
            }
            when (uiBuilder) {
                is EnhancedRedPacketOutsideGameUIBuilder -> {
                    uiBuilder.showLuckyUserIfNeeded(fragment.bridgeInterfaceProxy.currentGame, isLuckyUser)
                }
            }
        }

        /**
         * Unlike the other handlers, this one checks neither the key nor the load state. It syncs
         * user data and refreshes the builder and bridge page whenever a context exists.
         */
        override fun onAccountChanged() {
            val context = fragment.context ?: return
            KoinLocator.resolve(context.toString())?.syncFromUser()
            fragment.uiBuilder?.onResume()
            fragment.bridgeInterfaceProxy.onPageShow()
        }
    }

    /**
     * Called by the splash loading view when the ad closes. It is the second half of the handshake
     * in finishGameLaunch.
     */
    class SplashAdLoadingCallback(private val fragment: GameContainerFragment) :
        GameBusinessSplashAdLoadingView.SplashCloseCallback {

        override fun onClosed() {
            // Repeated close callbacks are ignored after the first.
            if (fragment.isFinishSplashAd) {
                return
            }
            fragment.isFinishSplashAd = true
            // 游戏已启动完成时，开屏广告结束后再通知UI
            if (fragment.isFinishGameLaunch) {
                // The launch is already done, so closing the ad is the last step and starts the
                // outer UI.
                fragment.gameRunningController?.report(StringLookup.decode(""))
                fragment.callUIBuilderFinishGameLaunch()
            } else {
                fragment.gameRunningController?.report(StringLookup.decode(""))
            }
        }
    }

    /**
     * The custom request handler gets the first chance at each request. A null result falls
     * through to the default WebView handling.
     */
    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        val requestCall = gameWebRequestCall
        if (requestCall != null && request != null) {
            val response = requestCall.call(request)
            if (response != null) {
                return response
            }
        }
        return super.shouldInterceptRequest(view, request)
    }

    /**
     * False when there is no game or no config.
     */
    override fun shouldMonitorGame(): Boolean {
        return bridgeInterfaceProxy.currentGame?.config?.locked ?: false
    }

    override fun showErrorView() {
        // A ViewStub removes itself when inflated, so looking it up again would fail. The inflated
        // view is kept instead.
        if (errorView == null) {
            errorView = view?.findViewById<ViewStub>(R.id.view_stub_error)?.inflate()
        }
        // The retry listener is set again on each show. A tap reloads the page and reports the
        // click to Sensors auto-tracking.
        errorView?.apply {
            findViewById<ImageView>(R.id.ivRetry)?.setOnClickListener {
                reload()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
            visibility = View.VISIBLE
        }
        // Showing the error counts as a failed first load.
        markLoadError()
    }

    override fun showNoNetworkDialog() {
    }

    /**
     * Shows the loading view and starts its loading state.
     */
    fun startLoading() {
        binding?.splashAdLoadingView?.showAndLoading()
    }

    /**
     * Both timers start together. After the first load has ended, the call is ignored, so later
     * loads keep the original start time.
     */
    fun startRecordFirstLoadTime() {
        if (!isFirstLoadGame) {
            return
        }
        firstLoadGameStartTime = System.currentTimeMillis()
        firstLoadGameStartTime4User = System.currentTimeMillis()
    }

    override fun setUserAgeVideoType(userAge: String) {
    }

    override fun setUserGenderVideoType(userGender: String) {
    }

    override fun showVideoView() {
    }

    override fun playNextVideo() {
    }

    override fun playLastVideo() {
    }

    override fun setVideoQuestionListener(listener: JsCallback) {
    }

    override fun resumeVideo() {
    }

    override fun pauseVideo() {
    }

    override fun reportAnswer(index: Int) {
    }
}
