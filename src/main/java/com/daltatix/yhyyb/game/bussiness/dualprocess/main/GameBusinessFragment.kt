/*
 * Hosts one embedded game page. It inflates the container layout, binds to GameProcessService,
 * drives loading through the Koin-scoped bridge proxy and, once the game request succeeds, picks a
 * UI builder for the reward UI around the game. Loading starts in startLoadGame. Base-class
 * callbacks then report the load (onLoadGame), the fetched game (onRequestGameSuccess, which
 * creates and attaches the builder) and launch completion (finishGameLaunch). The flags
 * isFinishGameLaunch and isFinishSplashAd are shared with SplashAdLoadingCallback, so on the first
 * load whichever of launch end or splash close comes second calls callUIBuilderFinishGameLaunch.
 * Listeners, EventBus subscriptions and the service binding are set up in onViewCreated and undone
 * in onDestroyView.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.main

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView

import com.lanmelor.AppBackEvent
import com.lanmelor.AppFrontEvent
import com.lanmelor.ApiClient
import com.lanmelor.BaseGameContainer
import com.lanmelor.BroadcastSender
import com.lanmelor.CashReward
import com.lanmelor.DialogListener
import com.lanmelor.GameContainer
import com.lanmelor.GameSettingsStore
import com.lanmelor.JsCallback
import com.lanmelor.Logger
import com.lanmelor.OutsideAppStoreAuditHolder
import com.lanmelor.OutsideAppStoreAuditHolder2
import com.lanmelor.OutsideRewardView
import com.lanmelor.ProductInfo2
import com.lanmelor.Progress
import com.lanmelor.RequestHandler
import com.lanmelor.RewardConfig
import com.lanmelor.AnalyticsReporter
import com.lanmelor.StringLookup
import com.lanmelor.SwitchGameEvent
import com.lanmelor.TaskRecord
import com.lanmelor.TaskValue
import com.lanmelor.ToggleState2
import com.lanmelor.VerifyInterface
import com.lanmelor.ProductSpec
import com.lanmelor.StatisticianLocator
import com.lanmelor.showShortToast
import com.daltatix.yhyyb.game.bussiness.GameContainerController
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.container.GameAbnormalTipsDialog
import com.daltatix.yhyyb.game.bussiness.container.GameContainerBridgeInterfaceProxy
import com.daltatix.yhyyb.game.bussiness.container.GameContainerViewModel
import com.daltatix.yhyyb.game.bussiness.container.GameExitMoreDialog
import com.daltatix.yhyyb.game.bussiness.container.builder.EnhancedRedPacketOutsideGameUIBuilder
import com.daltatix.yhyyb.game.bussiness.container.builder.RedPacketOutsideGameUIBuilder
import com.daltatix.yhyyb.game.bussiness.container.builder.SpeedPassOutsideGameUIBuilder
import com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket.GameEnhanceRedPacketExitMoreDialog
import com.daltatix.yhyyb.game.bussiness.container.props.PropsSceneManager
import com.daltatix.yhyyb.game.bussiness.container.props.getPropsSceneManager
import com.daltatix.yhyyb.game.bussiness.container.speed.pass.GameSpeedPassExitMoreDialog
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessFragmentGameContainerBinding
import com.daltatix.yhyyb.game.bussiness.dualprocess.game.GameProcessService
import com.daltatix.yhyyb.game.bussiness.fragment.GameBaseFragment
import com.daltatix.yhyyb.game.bussiness.utils.debug.GameDebugFloat
import com.daltatix.yhyyb.game.bussiness.widget.GameBusinessSplashAdLoadingView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.parametersOf

/**
 * The fragment is its own ServiceConnection, so bindService in onViewCreated and unbindService in
 * onDestroyView both pass this same instance.
 */
class GameBusinessFragment : GameBaseFragment(),ServiceConnection {

    /**
     * Read once, on first use, from the fragment arguments under a looked-up key, with a looked-up
     * fallback when the argument is missing. needSplashAd compares this value to decide whether
     * the splash applies.
     */
    private val runType by lazy {
        val runTypeStringLookup:String= StringLookup.lookupText("")
        arguments?.getString(runTypeStringLookup) ?: StringLookup.lookupText("")
    }

    /**
     * Assigned in onCreateView. Every use goes through ?., so calls that arrive before inflation
     * do nothing.
     */
    private var binding: WanGameBusinessFragmentGameContainerBinding? = null

    /**
     * Also read and written by SplashAdLoadingCallback. isFinishGameLaunch is set only during the
     * first launch and isFinishSplashAd only when the splash closes. Nothing in this class resets
     * either flag.
     */
    internal var isFinishGameLaunch = false
    internal var isFinishSplashAd = false
    /**
     * Both start times are set by startRecordFirstLoadTime. finishGameLaunch subtracts them from
     * the current time; for example, a start of 1000 and an end of 3500 gives 2500 ms, reported as
     * 2.5 s.
     */
    private var firstLoadGameStartTime = 0L
    /**
     * onAppFrontEvent moves this start forward when the app returns during the first load, so the
     * user-facing duration leaves out time spent in the background.
     */
    private var firstLoadGameStartTime4User = 0L

    private var hasError = false

    private var isRenderProcessGoneHandled = false

    /**
     * Chosen by createUIBuilder from the game config and SDK flags. It is null until a game
     * request succeeds, so builder-bound callbacks before that are ignored through ?.
     */
    internal var uiBuilder: BaseGameContainer? = null

    // 按当前 Context 对应的作用域注入
    val bridgeInterfaceProxy : GameContainerBridgeInterfaceProxy by lazy {
        // getScope needs a scope already created under this context string, so the first access of
        // this property must come after that scope exists. The proxy is injected with this
        // fragment as its parameter.
        val scope = getKoin().getScope(requireContext().toString())
        val proxy: GameContainerBridgeInterfaceProxy by scope.inject {
            parametersOf(this@GameBusinessFragment)
        }
        proxy
    }


    override fun evaluateJavascript(evaluateValue: String) {

    }

    @Deprecated(
        "use finishGameLaunch(webViewKernelType: WebViewKernelType) instead"
    )
    override fun finishGameLaunch() {
    }

    override fun handleBackPressed() {
    }

    override fun hideVideoView() {
    }

    override fun initBridgeInterface() {
    }

    override fun initView() {
    }

    override fun pauseVideo() {
    }

    override fun playLastVideo() {
    }

    override fun playNextVideo() {
    }

    override fun reload() {
    }

    override fun reportAnswer(index: Int) {
    }

    override fun resumeVideo() {
    }

    override fun sensorNeedTimeCy(activity_status: String) {
    }


    override fun setUserAgeVideoType(userAge: String) {
    }

    override fun setUserGenderVideoType(userGender: String) {
    }

    override fun setVideoQuestionListener(listener: JsCallback) {

    }

    override fun showNoNetworkDialog() {
    }

    override fun showVideoView() {
    }


    /**
     * Finishes the host activity only when the ad handler reports false for finishing on exit.
     * With no ad handler the value defaults to true, so the activity is left running.
     */
    override fun exitPage() {
        val adHandler = GameBusinessSdk.adHandler
        val shouldFinishOnExit: Boolean = adHandler?.shouldFinishOnExit() ?: true
        if (!shouldFinishOnExit) {
            activity?.finish()
        }
    }

    /**
     * Lazy so that the same listener instance is added in onViewCreated and removed in
     * onDestroyView.
     */
    private val fromAppDialogNotification by lazy { AppDialogNotificationListener(this) }

    /**
     * Formatted URL from the loaded game's config, or empty when the game has no config. It
     * appears in the environment info text after the first launch.
     */
    private var realEmbeddedGameUrl = ""

    private val onSplashAdLoadingCallback by lazy { SplashAdLoadingCallback(fragment= this) }

    /**
     * Binder proxy to the game process. Set in onServiceConnected and cleared in
     * onServiceDisconnected.
     */
    private var gameProcessInterface: VerifyInterface? = null

    private var gameWebRequestCall:RequestHandler?=null

    /**
     * Makes onServiceConnected handle only one connection. Cleared on disconnect and in
     * onDestroyView so a new binding is handled again.
     */
    private var isBindGameProcess = false

    /**
     * Stays true until the first launch finishes or the first error view is shown. It gates load
     * timing, the wait for the splash, and one-off first-load analytics.
     */
    var isFirstLoadGame = true

    /**
     * Linked to the game-process binder in onServiceConnected. When that process dies, it reports
     * the run-type argument and unlinks itself from the binder.
     */
    private val gameProcessDeathRecipient: IBinder.DeathRecipient = object: IBinder.DeathRecipient {
        override fun binderDied() {
            val runTypeStringLookup: String = StringLookup.lookupText("")
            val runTypeValue = arguments?.getString(runTypeStringLookup) ?:""
            val deathStringLookup: String = StringLookup.lookupText("")
            Logger.instance.report(deathStringLookup + runTypeValue)

            gameProcessInterface?.asBinder()?.unlinkToDeath(this, 0)
        }
    }


    override fun onArpuThresholdReached(isReached: Boolean) {
        super.onArpuThresholdReached(isReached)
        // The threshold result becomes the builder's visibility flag.
        uiBuilder?.onVisibilityChanged(isReached)
    }

    /**
     * Returns true when the press is consumed. The host ad handler has first say and makes the
     * fragment decline. Next comes the base class. After that, once the game has loaded, the press
     * always opens the exit dialog matching the builder type. For example, a RedPacket builder
     * passes its current index as the level, and the fallback passes -1. Before loading, the press
     * is not consumed.
     */
    override fun onBackPressed(): Boolean {
        val adHandler = GameBusinessSdk.adHandler
        if(adHandler != null && adHandler.isBackHandledByHost){
            return false
        }

        if (super.onBackPressed()) {
            return true
        }
        if (bGameLoaded) {
            when (val it = uiBuilder) {
                is RedPacketOutsideGameUIBuilder -> {
                    showMoreDialog(currentGameLevel = it.getCurrentIndex())
                }
                is EnhancedRedPacketOutsideGameUIBuilder -> {
                    val currentTaskIndex = it.getCurrentTaskIndex()
                    val currentTask = it.getCurrentTask()
                    showExitGameDialogOnEnhancedRedPacket(currentTaskIndex, currentTask)
                }
                is SpeedPassOutsideGameUIBuilder -> {
                    showExitGameDialogOnSpeedPass()
                }
                else -> {
                    showMoreDialog(currentGameLevel = -1)
                }
            }
            return true
        }

        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the container, as the fragment framework attaches the
        // returned root itself.
        val binding = WanGameBusinessFragmentGameContainerBinding.inflate(inflater, container, false)

        context?.let {context->
            val runTypeStringLookup:String = StringLookup.lookupText("")
            val runTypeValue = arguments?.getString(runTypeStringLookup) ?:""
            // A debug float labelled with the run-type argument is attached only when a context is
            // available.
            GameDebugFloat(context).attachTo(binding.root, runTypeValue)
        }
        this.binding = binding
        return binding.root
    }

    override fun onCreateWebRequestCall(gameWebRequestCall: RequestHandler?) {
        super.onCreateWebRequestCall(gameWebRequestCall)
        this.gameWebRequestCall = gameWebRequestCall
    }

    /**
     * Undoes what onViewCreated set up: the splash view, proxy, SDK listener, EventBus
     * subscription and service binding. errorView is dropped so the next view inflates its own
     * stub.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding?.splashAdLoadingView?.dispose()
        uiBuilder?.start()
        bridgeInterfaceProxy.release()
        GameBusinessSdk.removeCallback(
            fromAppDialogNotification
        )
        EventBus.getDefault().unregister(this)
        activity?.unbindService(this)
        isBindGameProcess = false
        errorView = null
    }

    override fun onDownloadOfflinePackageProgress(progress: Float) {
        super.onDownloadOfflinePackageProgress(progress)
        binding?.splashAdLoadingView?.updateDownloadProgress(progress)
    }

    /**
     * EventBus delivers this on the main thread. Each lifecycle toggle is rebroadcast together
     * with a value read from the arguments.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGameLifecycleCallback(event: ToggleState2) {
        val stateValue = arguments?.getString(StringLookup.lookupText("")) ?: ""
        BroadcastSender.sendPayloadBroadcast(event, stateValue)
    }

    /**
     * Counts loads per game key, hands the game to the splash view and stores its formatted URL.
     * It then broadcasts that URL with the run type and marks the start time on the proxy.
     */
    override fun onLoadGame(currentGame: GameContainer) {
        super.onLoadGame(currentGame)
        GameSettingsStore.incrementIntInKeyedStore(currentGame.key)
        binding?.splashAdLoadingView?.loadGame(currentGame)
        realEmbeddedGameUrl = currentGame.config?.formatTemplate().orEmpty()

        val sceneTypeStringLookup:String= StringLookup.lookupText("")
        val stateStringLookup:String= StringLookup.lookupText("")
        Logger.instance.reportEvent(sceneTypeStringLookup,stateStringLookup)
        val runTypeStringLookup:String = StringLookup.lookupText("")
        val runTypeValue = arguments?.getString(runTypeStringLookup) ?:""
        BroadcastSender.sendTaggedBroadcast(realEmbeddedGameUrl, runTypeValue)

        bridgeInterfaceProxy.markStartTime()
    }
    override fun onLoadingBegin(currentGame: GameContainer, isTXGame: Boolean) {
        super.onLoadingBegin(currentGame, isTXGame)
        binding?.splashAdLoadingView?.loadingBegin(currentGame, isTXGame)
    }


    override fun onPause() {
        super.onPause()
        // onResume releases a scene on the same per-context statistician, so pause and resume
        // bracket the time the page is hidden.
        bridgeInterfaceProxy.onPageClose()
        val analyticsAgent = context?.toString()?.let { StatisticianLocator.getStatistician(it) }
        analyticsAgent?.acquireScene(StringLookup.lookupText(""))
    }


    override fun onRequestGameFailed(code: String, message: String) {
        // A code equal to the looked-up value opens the tips dialog, whose confirm leaves the page
        // through exitPage. Any other code only shows the message as a short toast.
        if (code == StringLookup.lookupText("")) {
            GameAbnormalTipsDialog.show(requireContext(),
                message,
                object : DialogListener {
                    override fun onDismiss() {

                    }

                    override fun onConfirm() {
                        exitPage()
                    }

                    override fun onCancel() {}
                })
        } else {
            context?.showShortToast(message)
        }
    }

    override fun onRequestGameSuccess(session: GameContainer) {
        // The builder must exist before the last line, because needSplashAdWrapper asks it
        // canHandleBack. Without it, the splash would never wait.
        createUIBuilder(session)
        // The builder is attached only if the layout has the custom model container.
        binding?.customModelContainer?.let {
            uiBuilder?.attachView(it, session)
        }
        context?.let {
            val contextKey:String = it.toString()
            // The props scene manager and the statistician are looked up by this page's context
            // string and may be absent. Absent ones are skipped.
            val manager: PropsSceneManager? = getPropsSceneManager(contextKey)
            manager?.startSession(session)

            val analyticsAgent = StatisticianLocator.getStatistician(contextKey)
            analyticsAgent?.attach(session)
        }
        GameSettingsStore.incrementCounter()

        binding?.splashAdLoadingView?.onRunningGame(session,needSplashAdWrapper())
    }

    override fun onResume() {
        super.onResume()
        context?.let {
            val contextKey:String = it.toString()
            val analyticsAgent = StatisticianLocator.getStatistician(contextKey)
            analyticsAgent?.releaseScene(StringLookup.lookupText(""))
        }
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        // The existing comment covers the repeat case. A repeat only logs and keeps the first
        // binder.
        if (isBindGameProcess) {
            val serviceStringLookup:String = StringLookup.lookupText("")
            Logger.instance.info(serviceStringLookup)
            return// 已绑定过，不再重复处理
        }
        val sceneTypeStringLookup:String = StringLookup.lookupText("")
        val stateStringLookup:String=StringLookup.lookupText("")
        Logger.instance.reportEvent(sceneTypeStringLookup,stateStringLookup)
        // asInterface returns null for a null binder. In that case verify below is skipped and the
        // page counts as not registered.
        gameProcessInterface = VerifyInterface.Stub.asInterface(service)
        isBindGameProcess = true
        service?.linkToDeath(gameProcessDeathRecipient, 0)
        val currentContextString:String = requireContext().toString()
        val runTypeValue = arguments?.getString(StringLookup.lookupText("")) ?:""
        val scene1TypeStringLookup:String= StringLookup.lookupText("")
        val params1ValueStringLookup:String= StringLookup.lookupText("")
        Logger.instance.reportEvent(
            scene1TypeStringLookup,
            params1ValueStringLookup.plus(runTypeValue).plus(StringLookup.lookupText(""))
        )
        // Comparing with == true turns a null proxy or a false answer into false. Only a true
        // answer leads to the broadcast of the context string with the run type.
        val gameProcessIsRegister = gameProcessInterface?.verify(runTypeValue) == true
        if (gameProcessIsRegister) {
            Logger.instance.reportEvent(StringLookup.lookupText(""),
                StringLookup.lookupText("").plus(currentContextString)
                    .plus(StringLookup.lookupText("")).plus(runTypeValue))
            BroadcastSender.sendDataBroadcast(currentContextString, runTypeValue)

        } else {
            Logger.instance.reportEvent(StringLookup.lookupText(""),
                StringLookup.lookupText("").plus(runTypeValue).plus(StringLookup.lookupText(""))
            )
        }
    }

    /**
     * Clears the proxy and the guard so that a later reconnection is handled as new.
     */
    override fun onServiceDisconnected(name: ComponentName?) {
        val disconnectStringLookup:String = StringLookup.lookupText("")
        Logger.instance.info(disconnectStringLookup)
        gameProcessInterface = null
        isBindGameProcess = false
    }

    override fun onSpeedPassRecordFinish() {
        super.onSpeedPassRecordFinish()
        uiBuilder?.onDetach()
    }

    /**
     * Called on the main thread by EventBus. With no current game the switch is ignored. Otherwise
     * the activity-scoped view model is asked to open the other game from the current one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSwitchGame(event: SwitchGameEvent) {
        val startSwitchStringLookup:String = StringLookup.lookupText("")
        val gameInfoString:String=event.run { startSwitchStringLookup.plus(this) }
        Logger.instance.info(gameInfoString)
        val currentGame = bridgeInterfaceProxy.currentGame ?: return
        activity?.let {
            GameContainerViewModel.getInstance(it)
                .notifyOpenOtherGame(currentGame, event.appId, event.name)
        }
    }

    /**
     * The three sync-task callbacks each need a current game and pass it on to the builder: begin
     * goes to onExit, end to onEvent, success to onReward.
     */
    override fun onSyncTaskBegin(config: TaskRecord) {
        super.onSyncTaskBegin(config)
        val currentGame = bridgeInterfaceProxy.currentGame ?: return
        uiBuilder?.onExit(currentGame, config)
    }

    override fun onSyncTaskEnd(task: TaskValue) {
        super.onSyncTaskEnd(task)
        val currentGame = bridgeInterfaceProxy.currentGame ?: return
        uiBuilder?.onEvent(currentGame, task)
    }

    override fun onSyncTaskSuccess(rewardConfig: RewardConfig) {
        super.onSyncTaskSuccess(rewardConfig)
        val currentGame = bridgeInterfaceProxy.currentGame ?: return
        uiBuilder?.onReward(currentGame, rewardConfig)
    }

    override fun onVideoAdGetReward(data: CashReward) {
        super.onVideoAdGetReward(data)
        uiBuilder?.onMessage(data)
    }

    /**
     * Registers EventBus and the SDK listener, sets the splash close callback and resumes the
     * proxy before binding the game service. BIND_AUTO_CREATE starts the service if it is not
     * running. Without a host activity the binding is skipped.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
        GameBusinessSdk.addCallback(
            fromAppDialogNotification
        )
        binding?.splashAdLoadingView?.setCallback(onSplashAdLoadingCallback)

        // The same music flag decides in finishGameLaunch whether this view gets text.
        binding?.gameEnvironmentInfo?.visibility = if (GameBusinessSdk.isMusicEnabled()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        bridgeInterfaceProxy.onResume()
        val scene4TypeStringLookup:String = StringLookup.lookupText("")
        val params4ValueStringLookup:String = StringLookup.lookupText("")
        Logger.instance.reportEvent(scene4TypeStringLookup,params4ValueStringLookup)
        val hostActivity = activity ?: return
        val intent = Intent(hostActivity, GameProcessService::class.java)
        hostActivity.bindService(intent, this, Context.BIND_AUTO_CREATE)

    }

    /**
     * A ViewStub can be inflated only once and leaves the hierarchy afterwards, so the inflated
     * view is kept here and reused on later errors.
     */
    private var errorView: View? = null
    override fun showErrorViewFromGP() {
        super.showErrorViewFromGP()
        if (errorView == null) {
            errorView = view?.findViewById<ViewStub>(R.id.view_stub_error)?.inflate()
        }
        errorView?.run {
            findViewById<ImageView>(R.id.ivRetry)?.setOnClickListener {
                reload()
            }
            this.visibility = View.VISIBLE
        }

        // markLoadError clears the first-load flag, so a failed first load is reported only once
        // and finishGameLaunch later skips its first-load branch.
        markLoadError()
    }

    override fun hideErrorViewFromGP() {
        super.hideErrorViewFromGP()
        errorView?.visibility = View.GONE
    }

    /**
     * Splash loading is shown for every run type. Only run types equal to one of two looked-up
     * values also record the first-load start and pass the proxy a simple game built from the
     * app-id and key arguments. A missing app id or key becomes an empty string.
     */
    override fun startLoadGame() {
        super.startLoadGame()

        startLoading()
        arguments?.let {
            val lockTypeStringLookUp:String= StringLookup.lookupText("")
            val runTypeValue = it.getString(lockTypeStringLookUp)
            if (runTypeValue == StringLookup.lookupText("") || runTypeValue == StringLookup.lookupText("")) {

                val scene3TypeStringLookup:String = StringLookup.lookupText("")
                val params3TypeStringLookup:String = StringLookup.lookupText("")
                Logger.instance.reportEvent(scene3TypeStringLookup,params3TypeStringLookup)

                startRecordFirstLoadTime()
                val gameAppIdStringLookup:String= StringLookup.lookupText("")
                val gameAppId = it.getString(gameAppIdStringLookup)?:""
                val gameKeyStringLookup:String= StringLookup.lookupText("")
                val gameKey = it.getString(gameKeyStringLookup)?:""
                val currentGame = GameContainer.createSimple(gameAppId, gameKey)
                bridgeInterfaceProxy.onLoadEvent(runTypeValue, currentGame)
            }
        }

    }


    fun startLoading() {
        binding?.splashAdLoadingView?.showAndLoading()
    }

    /**
     * After the first load this returns, so the recorded start times only ever describe the first
     * load.
     */
    fun startRecordFirstLoadTime() {
        if (!isFirstLoadGame) {
            return
        }
        firstLoadGameStartTime = System.currentTimeMillis()
        firstLoadGameStartTime4User = System.currentTimeMillis()
    }


    /**
     * The first matching branch wins, in this order: isTypeOne config, host handles back,
     * exit-more enabled, interactive, repeat, autoStart, then OutsideRewardView. For example, a
     * config with both interactive and repeat true gets the SpeedPass builder. A null config fails
     * every config check, leaving only the SDK flags or the default. Each LiveData observer is
     * tied to the fragment's lifecycle and drops emissions when there is no context or current
     * game.
     */
    private fun createUIBuilder(gameInfo: GameContainer) {
        val contextKey = requireContext().toString()
        val gameConfig = gameInfo.config

        uiBuilder = when {
            gameConfig?.isTypeOne == true -> {
                val context = requireContext()
                OutsideAppStoreAuditHolder2(context, contextKey
                ) { exitPage() }
            }
            // Builds the same holder as the branch above, and exits the page on callback in the
            // same way.
            GameBusinessSdk.adHandler?.isBackHandledByHost == true -> {
                val context = requireContext()
                OutsideAppStoreAuditHolder2(
                    context, contextKey
                ) { exitPage() }
            }
            GameBusinessSdk.adHandler?.isExitMoreEnabled == true -> {
                val context = requireContext()
                OutsideAppStoreAuditHolder(context, contextKey) { showMoreDialog("") }
            }
            gameConfig?.interactive == true -> {
                val context = requireContext()
                SpeedPassOutsideGameUIBuilder(
                    context, contextKey, object : SpeedPassOutsideGameUIBuilder.SpeedPassCallback {
                        // A passed run leaves the page. A failed one opens the speed-pass exit
                        // dialog.
                        override fun finish(isPass: Boolean) {
                            if (isPass) {
                                exitPage()
                            } else {
                                showExitGameDialogOnSpeedPass()
                            }
                        }

                        override fun startSync() {
                            activity?.let {
                                // Opens the game again through the view model, passing the game's
                                // own key and label as the target.
                                GameContainerViewModel.getInstance(it).notifyOpenOtherGame(
                                    gameInfo,
                                    gameInfo.key,
                                    gameInfo.label
                                )
                            }
                        }


                    })
            }
            gameConfig?.repeat == true -> {
                val context = requireContext()

                EnhancedRedPacketOutsideGameUIBuilder(
                    context,
                    contextKey,
                    object : EnhancedRedPacketOutsideGameUIBuilder.RewardFlowListener {


                        override fun onOpenRedeem() {
                            this@GameBusinessFragment.context?.let {
                                GameBusinessSdk.adHandler?.openRedeem(it,StringLookup.lookupText(""))
                            }
                        }

                        override fun onOpenRewardCenter() {
                            this@GameBusinessFragment.context?.let {
                                GameBusinessSdk.adHandler?.openRewardCenter(it,StringLookup.lookupText(""))
                            }
                        }

                        override fun onRewardPopupDismiss() {
                            exitPage()
                        }

                        override fun onGameTaskRequested(task: ProductInfo2) {
                            activity?.let {
                                GameContainerViewModel.getInstance(it)
                                    .notifyOpenOtherGame(gameInfo, task.prdId, task.productName)
                            }
                        }


                        override fun onTaskChanged(
                            currentIndex: Int,
                            currentTask: Progress?
                        ) {
                            // Every task change reopens the enhanced exit dialog with the new
                            // index and task.
                            showExitGameDialogOnEnhancedRedPacket(
                                currentIndex,
                                currentTask
                            )
                        }

                        override fun onPiggyTap() {
                            this@GameBusinessFragment.context?.let {
                                GameBusinessSdk.adHandler?.openPiggyBank(it,StringLookup.lookupText(""))
                            }
                        }

                    }).apply {
                    // Each primary reward is reported with the current game's key and label plus
                    // this page's context key.
                    primaryRewardData.observe(this@GameBusinessFragment) {
                        val ctx = this@GameBusinessFragment.context ?: return@observe
                        val cur = bridgeInterfaceProxy.currentGame ?: return@observe
                        GameBusinessSdk.adHandler?.reportEnhancedReward(
                            ctx,
                            cur.key,
                            cur.label,
                            it.isFirstReward,
                            it.from,
                            contextKey
                        )
                    }
                }
            }
            gameConfig?.autoStart == true -> {
                val context = requireContext()

                RedPacketOutsideGameUIBuilder(
                    context,
                    contextKey,
                    object : RedPacketOutsideGameUIBuilder.RewardCallback {
                        override fun onRewardClaimed(claimTag: String, reward: Int) {
                            showMoreDialog(claimTag, reward)
                        }

                        override fun onFinished() {
                            bridgeInterfaceProxy.onPageHide()
                        }
                    }).apply {

                    rewardState.observe(this@GameBusinessFragment) {
                        val ctx = this@GameBusinessFragment.context ?: return@observe
                        val cur = bridgeInterfaceProxy.currentGame ?: return@observe
                        // The ad-handler report uses the game current at emit time. The JSON event
                        // below uses gameInfo, captured when the builder was created.
                        GameBusinessSdk.adHandler?.reportRedPacketReward(
                            ctx,
                            cur.key,
                            cur.label,
                            it.isGetRewards, it.rewards, it.from, contextKey
                        )
                        val dataJson = JSONObject()
                        dataJson.put(StringLookup.lookupText(""), StringLookup.lookupText(""))
                        dataJson.put(StringLookup.lookupText(""), StringLookup.lookupText(""))
                        dataJson.put(StringLookup.lookupText(""), gameInfo.key)
                        dataJson.put(StringLookup.lookupText(""), gameInfo.label)
                        AnalyticsReporter.trackJson(StringLookup.lookupText(""), dataJson)
                    }

                    pageState.observe(this@GameBusinessFragment) {
                        val ctx = this@GameBusinessFragment.context ?: return@observe
                        val cur = bridgeInterfaceProxy.currentGame ?: return@observe
                        GameBusinessSdk.adHandler?.reportRedPacketClick(
                            ctx,
                            cur.config?.roomId ?: -1,
                            cur.key,
                            cur.label,
                            it.isFirst,
                            it.isReward,
                            it.isNewUserReward,
                            it.isRedpacket,
                            it.isInGameRankMode,
                            it.trigger,
                            it.from,
                            contextKey
                        )
                        val dataJson = JSONObject()
                        dataJson.put(StringLookup.lookupText(""), StringLookup.lookupText(""))
                        dataJson.put(StringLookup.lookupText(""), StringLookup.lookupText(""))
                        dataJson.put(StringLookup.lookupText(""), gameInfo.key)
                        dataJson.put(StringLookup.lookupText(""), gameInfo.label)
                        AnalyticsReporter.trackJson(StringLookup.lookupText(""), dataJson)

                    }
                }
            }
            else -> {
                val context = requireContext()

                OutsideRewardView(context, contextKey,
                    object : OutsideRewardView.OutsideRewardListener {
                        override fun onMore() {
                            // Called with defaults, so the dialog gets an empty shortcut reward
                            // and level -1.
                            showMoreDialog()

                            val dataJson = JSONObject()
                            dataJson.put(StringLookup.lookupText(""), StringLookup.lookupText(""))
                            dataJson.put(StringLookup.lookupText(""), StringLookup.lookupText(""))
                            dataJson.put(StringLookup.lookupText(""), gameInfo.key)
                            dataJson.put(StringLookup.lookupText(""), gameInfo.label)
                            AnalyticsReporter.trackJson(StringLookup.lookupText(""), dataJson)
                        }
                    }).apply {

                    stateLiveData.observe(this@GameBusinessFragment) {
                        val ctx = this@GameBusinessFragment.context ?: return@observe
                        val cur = bridgeInterfaceProxy.currentGame ?: return@observe

                        // This state carries no rank mode, trigger or source, so false and empty
                        // strings are passed in their place.
                        GameBusinessSdk.adHandler?.reportRedPacketClick(
                            ctx,
                            cur.config?.roomId ?: -1,
                            cur.key,
                            cur.label,
                            it.isFirst,
                            it.isReward,
                            it.isNewUserReward,
                            it.isRedpacket,
                            false,
                            "",
                            "",
                            contextKey
                        )
                        val dataJson = JSONObject()
                        dataJson.put(StringLookup.lookupText(""), StringLookup.lookupText(""))
                        dataJson.put(StringLookup.lookupText(""), StringLookup.lookupText(""))
                        dataJson.put(StringLookup.lookupText(""), gameInfo.key)
                        dataJson.put(StringLookup.lookupText(""), gameInfo.label)
                        AnalyticsReporter.trackJson(StringLookup.lookupText(""), dataJson)
                    }
                }
            }
        }
    }


    /**
     * On the first load with the splash wrapper, data binding waits for the splash to close unless
     * it has already closed; isFinishGameLaunch lets SplashAdLoadingCallback do it later. Without
     * the wrapper, and on every later launch, binding happens at once. The first-load bookkeeping
     * further down runs once.
     */
    override fun finishGameLaunch(webViewKernelType: ProductSpec) {

        super.finishGameLaunch(webViewKernelType)
        if (isFirstLoadGame) {
            isFinishGameLaunch = true
            if (needSplashAdWrapper()) {
                if (isFinishSplashAd) {//开屏广告已关闭
                    val scene5TypeStringLookup:String = StringLookup.lookupText("")
                    Logger.instance.report(scene5TypeStringLookup)
                    callUIBuilderFinishGameLaunch()
                } else {//开屏广告未关闭
                    val scene6TypeStringLookup:String = StringLookup.lookupText("")
                    Logger.instance.report(scene6TypeStringLookup)
                }
            } else {
                val scene7TypeStringLookup:String=StringLookup.lookupText("")
                Logger.instance.report(scene7TypeStringLookup)
                callUIBuilderFinishGameLaunch()
            }
        } else {
            val scene8TypeStringLookup:String=StringLookup.lookupText("")
            Logger.instance.report(scene8TypeStringLookup)
            callUIBuilderFinishGameLaunch()
        }


        // The branch above leaves the flag alone, so this block runs for the first launch only. It
        // clears the flag before reporting, so a repeat call skips it.
        if (isFirstLoadGame) {
            isFirstLoadGame = false

            val game = bridgeInterfaceProxy.currentGame
            val key = game?.key ?: ""
            GameSettingsStore.incrementIntInKeyedStoreAlt(key)
            GameSettingsStore.decrementIntValue()

            game?.key?.let { ApiClient.reportEvent(it) }
            // A missing config activates the SDK with false.
            GameBusinessSdk.activate(game?.config?.enabled ?: false)
            // Both durations end now, but the user duration may start later. For example, start
            // 10000, app back in front at 14000, and now 16000 give 6000 and 2000.
            val duration = System.currentTimeMillis() - firstLoadGameStartTime
            val durationUser = System.currentTimeMillis() - firstLoadGameStartTime4User
            // The text is built only when music is enabled, matching the visibility set in
            // onViewCreated.
            if (GameBusinessSdk.isMusicEnabled()) {
                val environmentRelationShip = StringBuilder()
                    .append("${game?.key ?: ""}\n")
                    .append("${game?.label ?: ""}\n")
                    .append(StringLookup.lookupText("")).append("${game?.config?.enabled ?: false}\n")
                    .append(StringLookup.lookupText("")).append("${game?.config?.hidden ?: false}\n")
                    .append(StringLookup.lookupText("")).append("$duration\n")
                    .append(StringLookup.lookupText("")).append("$durationUser\n")
                // Only Versioned kernels add their version. Other kernels add a single looked-up
                // line instead.
                if (webViewKernelType is ProductSpec.Versioned) {
                    environmentRelationShip.append(StringLookup.lookupText("")).append("${webViewKernelType.version}\n")
                } else {
                    environmentRelationShip.append(StringLookup.lookupText(""))
                }
                environmentRelationShip.append(StringLookup.lookupText(""))
                    .append(StringLookup.lookupText("")).append("$realEmbeddedGameUrl\n")
                binding?.gameEnvironmentInfo?.text = environmentRelationShip.toString()
            } else {
                binding?.gameEnvironmentInfo?.text = ""
            }


            val dataJson = JSONObject()
            dataJson.put(StringLookup.lookupText(""), StringLookup.lookupText(""))
            dataJson.put(StringLookup.lookupText(""), game?.label ?: "")
            dataJson.put(StringLookup.lookupText(""), game?.key ?: "")
            dataJson.put(StringLookup.lookupText(""), game?.key ?: "")
            dataJson.put(StringLookup.lookupText(""), game?.label ?: "")
            // Milliseconds become float seconds; for example, 2500 gives 2.5.
            dataJson.put(StringLookup.lookupText(""), durationUser * 1f / 1000)
            dataJson.put(StringLookup.lookupText(""), duration * 1f / 1000)
            Logger.instance.info(StringLookup.lookupText("")+duration)
            dataJson.put(StringLookup.lookupText(""), game?.config?.enabled ?: false)
            dataJson.put(StringLookup.lookupText(""), game?.config?.hidden ?: false)
            dataJson.put(
                StringLookup.lookupText(""),
                GameSettingsStore.getIntInKeyedStoreAlt(key)
            )
            dataJson.put(StringLookup.lookupText(""), GameSettingsStore.getIntInKeyedStore(key))
            dataJson.put(StringLookup.lookupText(""), webViewKernelType is ProductSpec.Versioned)
            // A version that is not numeric is recorded as 0.
            dataJson.put(StringLookup.lookupText(""), webViewKernelType.version.toIntOrNull() ?: 0)
            dataJson.put(StringLookup.lookupText(""), true)
            AnalyticsReporter.trackJson(StringLookup.lookupText(""), dataJson)
        }
    }


    override fun getRootView(): View? = binding?.root


    override fun getFeedAdContainer(): ViewGroup? = binding?.feedAdContainer

    private fun needSplashAd(): Boolean {
        // With no ad handler, the != true test treats the splash as not disabled, so only the
        // run-type comparison decides.
        return runType != StringLookup.lookupText("") && GameBusinessSdk.adHandler?.isSplashAdDisabled != true
    }

    private fun needSplashAdWrapper(): Boolean {
        // False until a builder exists and reports that it handles back.
        return needSplashAd() && (uiBuilder?.canHandleBack() == true )
    }

    /**
     * Reports a failed first load once and clears isFirstLoadGame. A later finishGameLaunch then
     * treats the launch as not the first.
     */
    private fun markLoadError() {
        if (isFirstLoadGame) {
            isFirstLoadGame = false
            val dataJson = JSONObject()
            val game = bridgeInterfaceProxy.currentGame
            dataJson.put(StringLookup.lookupText(""), StringLookup.lookupText(""))
            dataJson.put(StringLookup.lookupText(""), game?.label ?: "")
            dataJson.put(StringLookup.lookupText(""), game?.key ?: "")
            dataJson.put(StringLookup.lookupText(""), game?.key ?: "")
            dataJson.put(StringLookup.lookupText(""), game?.label ?: "")
            dataJson.put(StringLookup.lookupText(""), game?.config?.enabled ?: false)
            dataJson.put(StringLookup.lookupText(""), game?.config?.hidden ?: false)

            AnalyticsReporter.trackJson(StringLookup.lookupText(""), dataJson)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Throws(JSONException::class)
    fun onAppBackEvent(event: AppBackEvent) {
        Logger.instance.info(StringLookup.lookupText(""))
        // Sent only when the app goes to the background while the first game is still loading.
        // After the load, nothing is tracked.
        if (isFirstLoadGame && !bGameLoaded) {
            val game = bridgeInterfaceProxy.currentGame
            val dataJson = JSONObject()
            dataJson.put(StringLookup.lookupText(""), StringLookup.lookupText(""))
            dataJson.put(StringLookup.lookupText(""), game?.label ?: "")
            dataJson.put(StringLookup.lookupText(""), game?.key ?: "")
            dataJson.put(StringLookup.lookupText(""), game?.key ?: "")
            dataJson.put(StringLookup.lookupText(""), game?.label ?: "")
            dataJson.put(StringLookup.lookupText(""), game?.config?.enabled ?: false)
            dataJson.put(StringLookup.lookupText(""), game?.config?.hidden ?: false)
            AnalyticsReporter.trackJson(StringLookup.lookupText(""), dataJson)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAppFrontEvent(event: AppFrontEvent) {
        Logger.instance.info(StringLookup.lookupText(""))
        // Returning mid first load restarts the user-facing timer, so the user duration counts
        // from this moment.
        if (isFirstLoadGame && !bGameLoaded) {
            Logger.instance.report(StringLookup.lookupText(""))
            firstLoadGameStartTime4User = System.currentTimeMillis()
        }
    }




    private fun showExitGameDialogOnEnhancedRedPacket(
        currentIndex: Int = -1,
        currentTask: Progress?
    ) {
        activity?.let { activity ->
            val currentGame = bridgeInterfaceProxy.currentGame ?: return
            GameEnhanceRedPacketExitMoreDialog.show(
                activity,
                currentGame,
                currentTask,
                currentIndex,
                object : GameEnhanceRedPacketExitMoreDialog.ExitCallback {
                    override fun onExit() {
                        exitPage()
                    }

                    override fun onGameClick(task: ProductInfo2) {
                        this@GameBusinessFragment.activity?.let {
                            GameContainerViewModel.getInstance(it).notifyOpenOtherGame(
                                currentGame,
                                task.prdId,
                                task.productName
                            )
                        }
                    }

                })
        }
    }

    private fun showExitGameDialogOnSpeedPass() {
        activity?.let { activity ->
            val currentGame = bridgeInterfaceProxy.currentGame ?: return
            GameSpeedPassExitMoreDialog.show(
                activity,
                currentGame,
                object : DialogListener {
                    override fun onConfirm() {
                        exitPage()
                    }

                    override fun onCancel() {}

                    override fun onDismiss() {

                    }
                })
        }
    }

    /**
     * The shortcut reward text and level default to empty and -1. Shortcuts use the game's key and
     * label, and its config mode, or an empty mode when there is no config.
     */
    private fun showMoreDialog(nextTaskReward4Shortcut:String="",currentGameLevel: Int=-1) {
        activity?.let { activity ->
            val currentGame = bridgeInterfaceProxy.currentGame ?: return
            GameExitMoreDialog.show(activity, currentGame, nextTaskReward4Shortcut, currentGameLevel, object :
                GameExitMoreDialog.ExitMoreCallback {

                override fun onCreateShortcut(value: String) {
                    context?.let {
                        GameContainerController.instance.createShortcut(
                            it,
                            currentGame.key,
                            currentGame.label,
                            currentGame.config?.mode ?: "",
                            value
                        )
                    }
                }

                override fun onExit() {
                    exitPage()
                }

                override fun onGameClick(task: ProductInfo2) {
                    this@GameBusinessFragment.activity?.let {
                        GameContainerViewModel.getInstance(it).notifyOpenOtherGame(
                            currentGame,
                            task.prdId,
                            task.productName
                        )
                    }
                }


            })
        }

    }

    /**
     * Called from finishGameLaunch and from SplashAdLoadingCallback. It always hides the splash.
     * Only with a current game does it bind that game into the builder and start the page's
     * statistician with the context.
     */
    internal fun callUIBuilderFinishGameLaunch() {
        binding?.splashAdLoadingView?.hide()
        bridgeInterfaceProxy.currentGame?.let {
            uiBuilder?.bindData(it)
            context?.let {
                val contextKey:String = it.toString()
                val analyticsAgent = StatisticianLocator.getStatistician(contextKey)
                analyticsAgent?.start(it)
            }
        }
    }
}
