/*
 * Drives the overlay drawn outside a running game in the enhanced red-packet mode: a piggy-bank
 * progress view, a sidebar entry, an ad-free-time tip and a "more" button, with clicks forwarded
 * to a host RewardFlowListener. The container calls attachView to inflate views and register
 * listeners, then bindData once to apply the first task config, then onReward, onExit, onEvent and
 * onMessage as the game reports progress. onReward picks one dialog from the reward's shape and
 * the VIP state, and most dialog paths end in showDialogFlow and then showNextTask, which restarts
 * the ticker, clears taskProcessing and completes the current event-queue item. The tickerActive
 * flag plus EventBus TimeSnapshot events make the piggy view add money while the user keeps
 * touching the screen. currentTask, sceneType and the ticker fields are the state shared by these
 * paths.
 */
package com.daltatix.yhyyb.game.bussiness.container.builder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.MutableLiveData

import com.blankj.utilcode.util.ClickUtils
import com.lanmelor.AnalyticsReporter
import com.lanmelor.BaseGameContainer
import com.lanmelor.BridgeCallback
import com.lanmelor.CacheEntry
import com.lanmelor.CashReward
import com.lanmelor.DebugLogger2
import com.lanmelor.DialogListener
import com.lanmelor.PropsSceneParams
import com.lanmelor.GameContainer
import com.lanmelor.GameSettingsStore
import com.lanmelor.Progress as GameTaskReward
import com.lanmelor.KoinLocator
import com.lanmelor.ProductInfo2
import com.lanmelor.VipStatusChangeEvent
import com.lanmelor.RewardConfig
import com.lanmelor.RewardInfo as SceneRewardInfo
import com.lanmelor.RewardSnapshot
import com.lanmelor.StringDecoder
import com.lanmelor.TaskRecord
import com.lanmelor.TaskValue
import com.lanmelor.TimeSnapshot
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket.GameEnhanceRedPacketSidebarGuideDialog
import com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket.GameEnhancedRedPacketDailyCashDialog
import com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket.GameEnhancedRedPacketProcess1Dialog
import com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket.GameEnhancedRedPacketProcess2Dialog
import com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket.GameEnhancedRedPacketProcess3Dialog
import com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket.GameEnhancedRedPacketProcess4Dialog
import com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket.GameEnhancedRedPacketRewardTips
import com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket.GameEnhancedRedPacketSidebar
import com.daltatix.yhyyb.game.bussiness.container.props.GameEnhancedRedPacketScene4Dialog
import com.daltatix.yhyyb.game.bussiness.container.props.GamePropsScene4EnhancedRedPacket1Dialog
import com.daltatix.yhyyb.game.bussiness.container.props.GamePropsScene4EnhancedRedPacket2Dialog
import com.daltatix.yhyyb.game.bussiness.container.props.GamePropsScene4EnhancedRedPacket3Dialog
import com.daltatix.yhyyb.game.bussiness.container.props.GamePropsScene4EnhancedRedPacketDialog
import com.daltatix.yhyyb.game.bussiness.container.props.GamePropsUseDialog
import com.daltatix.yhyyb.game.bussiness.container.props.PropsSceneManager
import com.daltatix.yhyyb.game.bussiness.container.props.getPropsSceneManager
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameCustomOutsideEnhancedRedpacketBinding

import kotlin.math.abs

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class EnhancedRedPacketOutsideGameUIBuilder(
    context: Context,
    private val containerTag: String,
    private val listener: RewardFlowListener,
) : BaseGameContainer(context, containerTag) {
    /**
     * Host-side actions; the builder only forwards to them and never waits on a result.
     */
    interface RewardFlowListener {
        fun onOpenRedeem()
        fun onPiggyTap()
        fun onOpenRewardCenter()
        fun onTaskChanged(taskType: Int, nextTask: GameTaskReward?)
        fun onRewardPopupDismiss()
        fun onGameTaskRequested(product: ProductInfo2)
    }

    /**
     * skipApps reverses the day-1 ticker rule: bindData, onReward and showNextTask start or stop
     * the ticker only for keys not in the list, while onExit starts it and onEvent stops it only
     * for keys in the list.
     */
    companion object {
        // 列表中的游戏在退出游戏时才开始计时，启动时不计时
        private val skipApps = listOf(
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
        )
    }

    /**
     * Set in attachView; every access is null-safe, so calls made before attachView change no
     * views.
     */
    private var binding: WanGameCustomOutsideEnhancedRedpacketBinding? = null
    /**
     * Main-thread scope used only by bindData's delayed refresh; start() cancels it.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * Built on first access, which is attachView assigning its game fields; each sidebar click is
     * forwarded to the host listener, the VIP state resolved for containerTag, primaryRewardData
     * or the sidebar entry.
     */
    private val sidebar: GameEnhancedRedPacketSidebar by lazy {
        GameEnhancedRedPacketSidebar(
            context,
            object : GameEnhancedRedPacketSidebar.SidebarListener {
                override fun onWithdrawClick() {
                    listener.onOpenRewardCenter()
                }

                override fun onTaskClick(time: Long) {
                    KoinLocator.resolve(containerTag)?.updateFreeAdTime(time)
                }

                override fun onRedeemClick() {
                    listener.onOpenRedeem()
                }

                override fun onDailyPanelClick() {
                    listener.onPiggyTap()
                }

                override fun onGameClick(product: ProductInfo2) {
                    listener.onGameTaskRequested(product)
                }

                override fun onSignInClick() {
                    // LiveData.setValue must run on the main thread, which holds for view click
                    // callbacks.
                    primaryRewardData.setValue(RewardInfo(from = StringDecoder.decode("")))
                }

                override fun onExchangeClick() {
                    listener.onRewardPopupDismiss()
                }

                override fun onDailyCashClick() {
                    binding?.sidebarEnter?.setShowDailyCashTips(true)
                }
            }
        )
    }

    /**
     * Value posted to the reward LiveData fields; defaults mean "not first reward, zero amount".
     */
    data class RewardInfo(
        val isFirstReward: Boolean = false,
        val rewards: Double = 0.0,
        val from: String = ""
    )

    /**
     * Copied from reward.count on the non-VIP path of onReward; the value 4 makes showDialogFlow
     * show the sidebar guide once.
     */
    private var sceneType = 0
    /**
     * Written here only by the sidebar sign-in click, with just the from field set.
     */
    val primaryRewardData = MutableLiveData<RewardInfo>()

    /**
     * 是否为无广告状态
     */
    private fun isAdFree(): Boolean {
        // Each of these checks resolves the VIP state for containerTag on every call and returns
        // false when nothing is registered; ad-free here means a nonzero VIP type.
        val vipState = KoinLocator.resolve(containerTag) ?: return false
        return vipState.getVipType() != 0
    }

    /**
     * 是否为VIP用户
     */
    private fun isVip(): Boolean {
        val vipState = KoinLocator.resolve(containerTag) ?: return false
        return vipState.hasPrivilege()
    }

    /**
     * 是否为SVIP用户
     */
    private fun isSvip(): Boolean {
        val vipState = KoinLocator.resolve(containerTag) ?: return false
        return vipState.isVipActive()
    }

    /**
     * 是否还有免广告时间
     */
    private fun hasAdFreeTime(): Boolean {
        val vipState = KoinLocator.resolve(containerTag) ?: return false
        return vipState.hasFreeAdTime()
    }

    /**
     * Starts true and bindData clears it on its first call, so bindData runs its body at most once
     * per instance.
     */
    private var initialized = true
    /**
     * Task in force; bindData sets it from the config options and onReward replaces it once a
     * reward moves the task forward.
     */
    private var currentTask: GameTaskReward? = null
    /**
     * Set when a reward dialog starts in onReward and cleared in showNextTask.
     */
    private var taskProcessing = false
    /**
     * tickerActive gates onTimeTickerEvent; lastTickTime holds epoch millis of the last auto-add,
     * or 0 while stopped.
     */
    private var tickerActive = false
    private var lastTickTime = 0L

    val secondaryRewardData = MutableLiveData<RewardInfo>()

    /**
     * Returns the score only for a day-1 task: day 1 with score 3 gives 3, while day 2, a null
     * task or a null score give -1.
     */
    fun getCurrentTaskIndex(): Int {
        return if (currentTask?.day == 1) currentTask?.score
            ?: -1 else -1
    }

    fun getCurrentTask(): GameTaskReward? {
        return currentTask
    }

    /**
     * The binding is attached to parent at once (third argument true), so no separate addView is
     * needed.
     */
    override fun attachView(parent: ViewGroup, info: GameContainer) {
        binding = WanGameCustomOutsideEnhancedRedpacketBinding.inflate(
            LayoutInflater.from(context),
            parent,
            true,
        )
        // The sidebar takes the game key, the label and the config footer as its deeplink; a
        // missing footer becomes an empty string.
        sidebar.gameAppId = info.key
        sidebar.gameAppName = info.label
        sidebar.redeemQqDeeplink = info.config?.footer.orEmpty()
        binding?.piggyView?.locate()
        binding?.sidebarEnter?.locate()
        binding?.adFreeTimeTips?.locate()

        binding?.ivMore?.let {
            it.setImageResource(com.daltatix.yhyyb.game.bussiness.R.mipmap.wan_game_business_img_more)
            // Debouncing drops rapid repeat taps; each accepted tap reports the task to the host
            // and then sends one analytics event.
            ClickUtils.applySingleDebouncing(it) {
                val taskIndex = getCurrentTaskIndex()
                listener.onTaskChanged(taskIndex, getCurrentTask())
                val jsonObject = JSONObject().apply {
                    put(
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                    )
                    put(
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                    )
                    // The task index is added only for day-1 tasks, as other days report -1.
                    if (taskIndex >= 0) {
                        put(
                            StringDecoder.decode(""),
                            taskIndex
                        )
                    }
                    put(
                        StringDecoder.decode(""),
                        info.key,
                    )
                    put(
                        StringDecoder.decode(""),
                        info.label,
                    )
                }
                AnalyticsReporter.trackJson(StringDecoder.decode(""), jsonObject)
            }
        }
        binding?.sidebarEnter?.setOnClick {
            GameEnhancedRedPacketSidebar.show(context, sidebar)
        }
        registerPropsListener()
        // EventBus throws if the same object is registered twice, so attachView must not run again
        // before start() unregisters it.
        EventBus.getDefault().register(this)
    }

    /**
     * Teardown: cancels the coroutine scope, disposes the sidebar and unregisters from EventBus; a
     * cancelled scope cancels any later launch at once.
     */
    override fun start() {
        scope.cancel()
        sidebar.dispose()
        EventBus.getDefault().unregister(this)
    }

    override fun bindData(info: GameContainer) {
        if (!initialized) return
        // The flag is cleared before the null checks, so a call with a missing config still uses
        // up the single run and leaves currentTask null.
        initialized = false

        val gameConfig = info.config ?: return
        val task = gameConfig.options ?: return
        currentTask = task

        // VIP users get no piggy view; props scenes are switched off only while ad-free time
        // remains, with the remaining time shown.
        if (isVip()) {
            binding?.piggyView?.setVisibility(View.GONE)
            if (hasAdFreeTime()) {
                val freeAdTimeInfo =
                    KoinLocator.resolve(containerTag)?.vipInfo
                freeAdTimeInfo?.let {
                    binding?.adFreeTimeTips?.show(it.remainFreeAdTime)
                }
                val manager = getPropsSceneManager(containerTag)
                manager?.setEnabled(false)
            }
        } else {
            // Day 1 and day 2 show the piggy view only when the task has a sub-task; any other day
            // hides it.
            when (task.day) {
                1 -> {
                    if (task.task == null) {
                        DebugLogger2.info(
                            StringDecoder.decode("")
                        )
                        binding?.piggyView?.setVisibility(View.GONE)
                    } else {
                        binding?.piggyView?.show()
                        binding?.piggyView?.initial(info, task)
                        // Day-1 timing starts here only for games outside skipApps; listed games
                        // start it in onExit.
                        if (!skipApps.contains(info.key)) {
                            DebugLogger2.info("${StringDecoder.decode("")}${info.label}${StringDecoder.decode("")}")
                            startTicker()
                        }
                        if (task.task?.first == 1) {
                            // The per-game group flag is cleared right after the trigger dialog,
                            // so it appears once per game key.
                            if (GameSettingsStore.getBooleanTrueInGroup(info.key)) {
                                DebugLogger2.info(StringDecoder.decode(""))
                                GameEnhancedRedPacketProcess1Dialog.show(
                                    context,
                                    info,
                                    GameEnhancedRedPacketProcess1Dialog.ShowScene.Trigger,
                                    task,
                                    object : DialogListener {
                                        override fun onDismiss() {
                                        }

                                        override fun onConfirm() {
                                        }
                                    },
                                )
                                GameSettingsStore.setBooleanInGroup(false, info.key)
                            }
                        }
                    }
                }

                2 -> {
                    if (task.task == null) {
                        DebugLogger2.info(StringDecoder.decode(""))
                        binding?.piggyView?.setVisibility(View.GONE)
                    } else {
                        binding?.piggyView?.show()
                        binding?.piggyView?.initial(info, task)
                        DebugLogger2.info(StringDecoder.decode(""))
                        // Day 2 starts the ticker for every game, skipApps or not.
                        startTicker()
                    }
                }

                else -> {
                    binding?.piggyView?.setVisibility(View.GONE)
                }
            }
        }
        val manager = getPropsSceneManager(containerTag)
        // The props scene level follows the task score on both the VIP and the non-VIP path.
        manager?.updateSceneLevel(task.score)

        // After 500 ms the sidebar loads its first data; 30 s later the piggy view's auto-add
        // sound is switched off.
        scope.launch {
            delay(500)
            sidebar.initialRefresh()
            delay(30 * 1000L)
            binding?.piggyView?.setAutoAddMoneyPlaySound(false)
        }
    }

    /**
     * Levels 1 to 3 each open their own dialog with a callback tied to that level, and a null
     * reward shows nothing; level 4 uses a separate dialog whose callbacks show reward tips.
     */
    private fun registerPropsListener() {
        getPropsSceneManager(containerTag)?.setListener(object : PropsSceneManager.SceneListener {
            override fun onPropsRequested(
                sceneType: Int,
                productInfo: GameContainer,
                props: List<CacheEntry>,
                callback: BridgeCallback
            ) {
                GamePropsUseDialog.show(
                    context,
                    productInfo,
                    sceneType,
                    props,
                    ResultCallback(callback)
                )
            }

            override fun onLevel1Triggered(
                sceneType: Int,
                productInfo: GameContainer,
                redPacketConfig: PropsSceneParams,
                rewardInfo: SceneRewardInfo?
            ) {
                if (rewardInfo == null) return
                GamePropsScene4EnhancedRedPacket1Dialog.show(
                    context,
                    productInfo,
                    sceneType,
                    redPacketConfig,
                    rewardInfo,
                    createPropsListener(1)
                )
            }

            override fun onLevel2Triggered(
                sceneType: Int,
                productInfo: GameContainer,
                redPacketConfig: PropsSceneParams,
                rewardInfo: SceneRewardInfo?
            ) {
                if (rewardInfo == null) return
                GamePropsScene4EnhancedRedPacket2Dialog.show(
                    context,
                    productInfo,
                    sceneType,
                    redPacketConfig,
                    rewardInfo,
                    createPropsListener(2)
                )
            }

            override fun onLevel3Triggered(
                sceneType: Int,
                productInfo: GameContainer,
                redPacketConfig: PropsSceneParams,
                rewardInfo: SceneRewardInfo?
            ) {
                if (rewardInfo == null) return
                GamePropsScene4EnhancedRedPacket3Dialog.show(
                    context,
                    productInfo,
                    sceneType,
                    redPacketConfig,
                    rewardInfo,
                    createPropsListener(3)
                )
            }

            override fun onLevel4Triggered(
                sceneType: Int,
                productInfo: GameContainer,
                redPacketConfig: PropsSceneParams,
                rewardInfo: SceneRewardInfo?
            ) {
                // The default handler runs before the null check, so it also runs when no reward
                // is given.
                super.onLevel4Triggered(sceneType, productInfo, redPacketConfig, rewardInfo)
                if (rewardInfo == null) return
                GameEnhancedRedPacketScene4Dialog.show(
                    context,
                    productInfo,
                    sceneType,
                    redPacketConfig,
                    rewardInfo,
                    object : GameEnhancedRedPacketScene4Dialog.Callback {
                        override fun onVideoRewardReceived(
                            redBagItem: RewardSnapshot.RedBagItem?,
                            cashItem: RewardSnapshot.Amount?
                        ) {
                            show4ReceiveVideoAdReward(redBagItem, cashItem)
                        }

                        override fun onJustRewardReceived(coinItem: RewardSnapshot.CoinItem?) {
                            coinItem?.let { show4JustReceiveReward(it) }
                        }

                        // While ad-free the dialog is told it is cancelled.
                        override fun isCancelled(): Boolean {
                            return isAdFree()
                        }

                        override fun onConfirm() {
                        }
                    }
                )
            }

            // Only added props light the sidebar red point; removals leave it as it is.
            override fun onPropsChanged(isAdd: Boolean, props: List<CacheEntry>) {
                if (isAdd) {
                    binding?.sidebarEnter?.setShowRedPoint(true)
                }
            }
        })
    }

    /**
     * The level is captured per dialog, so dismiss returns that level's event to the scene manager
     * and props received are granted under the same level.
     */
    private fun createPropsListener(sceneType: Int): GamePropsScene4EnhancedRedPacketDialog.RewardCallback {
        return object : GamePropsScene4EnhancedRedPacketDialog.RewardCallback {
            override fun onDismiss() {
                getPropsSceneManager(containerTag)?.dispatchEvent(sceneType)
            }

            override fun onConfirm() {
            }

            override fun onPropsReceived(propsItem: RewardSnapshot.PropsItem?) {
                if (propsItem == null) return
                getPropsSceneManager(containerTag)?.grantProps(sceneType, propsItem)
            }

            override fun onRewardReceived(coinItem: RewardSnapshot.CoinItem?) {
                if (coinItem == null) return
                show4JustReceiveReward(coinItem)
            }

            override fun isAdBlocked(): Boolean {
                return isAdFree()
            }
        }
    }

    /**
     * Back handling is claimed only for non-VIP users.
     */
    override fun canHandleBack(): Boolean {
        return !isVip()
    }

    override fun onResume() {
        super.onResume()
        // Returns without change when no ad handler or user info is available.
        val userInfo = GameBusinessSdk.getAdHandler()?.userInfo ?: return
        sidebar.updateUserInfo(userInfo)
    }

    /**
     * For a day-1 task in a skipApps game, leaving the game is when timing starts; the event-queue
     * item is completed in every case.
     */
    override fun onExit(info: GameContainer, reward: TaskRecord) {
        super.onExit(info, reward)
        if (currentTask?.day == 1 &&
            skipApps.contains(info.key)
        ) {
            DebugLogger2.info(StringDecoder.decode(""))
            startTicker()
        }
        flushEventQueue()
    }

    /**
     * Mirrors onExit: a game event stops day-1 timing for skipApps games, then completes the queue
     * item.
     */
    override fun onEvent(info: GameContainer, event: TaskValue) {
        super.onEvent(info, event)
        if (currentTask?.day == 1 &&
            skipApps.contains(info.key)
        ) {
            DebugLogger2.info(StringDecoder.decode(""))
            stopTicker()
        }
        flushEventQueue()
    }

    override fun onMessage(event: CashReward) {
        super.onMessage(event)
        // Shows cash and red-bag amounts together, with an empty completion.
        GameEnhancedRedPacketRewardTips.show(
            containerTag,
            event.cashAmount,
            event.redBagAmount,
        ) {}
    }

    /**
     * The props scene manager is stopped before any reward dialog so props scenes do not overlap
     * it.
     */
    override fun onReward(info: GameContainer, reward: RewardConfig) {
        super.onReward(info, reward)
        val manager = getPropsSceneManager(containerTag)
        manager?.onStop()

        val nextTask = reward.settings
        // This local shadows the field and holds the previous task; the field takes nextTask only
        // further down, and with no previous task the flow just continues.
        val currentTask = currentTask ?: run {
            showDialogFlow(info)
            return
        }

        when (nextTask.day) {
            1 -> {
                if (!skipApps.contains(info.key)) {
                    DebugLogger2.info("${StringDecoder.decode("")}${info.label}${StringDecoder.decode("")}")
                    stopTicker()
                }
                // Same score before and after means no progress: for example, previous score 2 and
                // next score 2 continue the flow and keep the old task.
                if (nextTask.score == currentTask.score) {
                    DebugLogger2.info(StringDecoder.decode("") + nextTask.score)
                    showDialogFlow(info)
                    return
                }
            }

            2 -> {
                DebugLogger2.info(StringDecoder.decode(""))
                // Day 2 stops the ticker for all games; showNextTask restarts it.
                stopTicker()
            }
        }

        this.currentTask = nextTask
        // VIP users see only a silent piggy update and no reward dialogs.
        if (isVip()) {
            DebugLogger2.info(StringDecoder.decode(""))
            nextTask.reward?.let {
                binding?.piggyView?.updateTaskRewardOnFinishTaskNoAnim(nextTask)
            }
            showDialogFlow(info)
            return
        }

        val hasReward = nextTask.reward != null
        // Only the non-VIP path updates sceneType, which showDialogFlow reads later.
        sceneType = reward.count
        if (hasReward) {
            nextTask.reward?.let {
                taskProcessing = true
                // With a reward, the reward type picks one finish path: type three shows the
                // sign-in daily cash dialog, type two the first-reward dialog, and any other type
                // the normal process dialog.
                if (it.isTypeThree()) {
                    DebugLogger2.info(StringDecoder.decode(""))
                    finishTask2SignIn(
                        info,
                        nextTask,
                        reward.cap,
                        reward.label
                    )
                } else if (it.isTypeTwo()) {
                    DebugLogger2.info(StringDecoder.decode(""))
                    finishTask2FirstReward(
                        info,
                        nextTask,
                        currentTask,
                        reward.label
                    )
                } else {
                    DebugLogger2.info(StringDecoder.decode(""))
                    finishTask2Normal(
                        info,
                        nextTask,
                        currentTask,
                        reward.label
                    )
                }
            } ?: showDialogFlow(info)
        } else if (reward.upperBound != null &&
            !GameSettingsStore.isUpperBoundDialogShown()
        ) {
            DebugLogger2.info(StringDecoder.decode(""))
            GameEnhancedRedPacketDailyCashDialog.showDailyCashReward(
                context,
                info,
                reward.upperBound,
                object : DialogListener {
                    override fun onDismiss() {
                        showDialogFlow(info)
                    }

                    override fun onConfirm() {
                        listener.onOpenRewardCenter()
                    }
                },
            )
        } else if (reward.lowerBound != null &&
            !GameSettingsStore.isLowerBoundDialogShown()
        ) {
            DebugLogger2.info(StringDecoder.decode(""))
            GameEnhancedRedPacketDailyCashDialog.showSignInReward(
                context,
                info,
                reward.lowerBound,
                object : DialogListener {
                    override fun onDismiss() {
                        showDialogFlow(info)
                    }

                    override fun onConfirm() {
                        listener.onOpenRedeem()
                    }
                },
            )
        } else if (reward.cap != null &&
            !GameSettingsStore.getBooleanOff()
        ) {
            DebugLogger2.info(StringDecoder.decode(""))
            GameEnhancedRedPacketDailyCashDialog.showDailyCashRespNew(
                context,
                info,
                reward.cap,
                object : DialogListener {
                    override fun onDismiss() {
                        showDialogFlow(info)
                    }

                    override fun onConfirm() {
                        listener.onPiggyTap()
                    }
                },
            )
        } else {
            // The step just before the checkpoint gets the process dialog: checkpoint 5 with score
            // 4 matches, and an absent checkpoint gives a target of -1.
            if (nextTask.day == 1 &&
                nextTask.score == (nextTask.task?.checkpoint ?: 0) - 1
            ) {
                DebugLogger2.info("${StringDecoder.decode("")}${nextTask.score}${StringDecoder.decode("")}${nextTask.task?.checkpoint ?: 0}")
                showProcess1Dialog(
                    info,
                    currentTask,
                    nextTask
                )
            } else {
                DebugLogger2.info(StringDecoder.decode(""))
                binding?.piggyView?.updateTaskReward(nextTask)
                showDialogFlow(info)
            }
        }
    }

    /**
     * Runs the piggy finish animation first and opens the process dialog only in its completion,
     * so the dialog appears after the animation.
     */
    private fun finishTask2Normal(
        gameRequest: GameContainer,
        curGameTaskReward: GameTaskReward,
        lastTask: GameTaskReward?,
        from: String?
    ) {
        binding?.piggyView?.updateTaskRewardOnFinishTask(curGameTaskReward) {
            GameEnhancedRedPacketProcess4Dialog.show(
                context,
                gameRequest,
                curGameTaskReward,
                object : GameEnhancedRedPacketProcess4Dialog.RewardCallback {
                    override fun onDismiss() {
                        binding?.piggyView?.updateTaskReward(curGameTaskReward)
                        // Continuing with showRewardDialog true lets a day-1 task with a sub-task
                        // show the trigger dialog before the next task.
                        showDialogFlow(gameRequest, true)
                    }

                    override fun onConfirm() {
                    }

                    override fun onRewardClaimed(coin: RewardSnapshot.CoinItem?, summary: RewardSnapshot.AssetSummary?) {
                        coin?.let { show4JustReceiveReward(it) }
                    }

                    override fun onCloseWithReward(summary: RewardSnapshot.AssetSummary?) {
                    }

                    override fun onAdRewardReceived(redPacket: RewardSnapshot.RedBagItem?, balance: RewardSnapshot.Amount?) {
                        show4ReceiveVideoAdReward(redPacket, balance)
                    }

                    override fun isAdLocked(): Boolean {
                        return isAdFree()
                    }
                },
            )
        }
    }

    /**
     * Animation first, then the daily cash dialog for the given cap; confirm opens the piggy
     * action and dismiss continues the flow.
     */
    private fun finishTask2SignIn(
        info: GameContainer,
        thisTask: GameTaskReward,
        cap: RewardConfig.Cap?,
        from: String?
    ) {
        binding?.piggyView?.updateTaskRewardOnFinishTask(thisTask) {
            GameEnhancedRedPacketDailyCashDialog.showDailyCashRespNew(
                context,
                info,
                cap,
                object : DialogListener {
                    override fun onDismiss() {
                        showDialogFlow(info)
                    }

                    override fun onConfirm() {
                        listener.onPiggyTap()
                    }
                },
            )
        }
    }

    /**
     * Animation first, then a dialog given both the new and the previous task plus the reward
     * label; a claimed cash amount is shown as a tip.
     */
    private fun finishTask2FirstReward(
        gameRequest: GameContainer,
        curGameTaskReward: GameTaskReward,
        preGameTaskReward: GameTaskReward?,
        curTaskValue: String?
    ) {
        binding?.piggyView?.updateTaskRewardOnFinishTask(curGameTaskReward) {
            GameEnhancedRedPacketProcess2Dialog.show(
                context,
                gameRequest,
                curGameTaskReward,
                preGameTaskReward,
                curTaskValue,
                object : GameEnhancedRedPacketProcess2Dialog.Process2Callback {
                    override fun onGetReward(cashItem: RewardSnapshot.Amount?) {
                        showRewardTips(cashItem?.amount, null) {}
                    }
                },
            )
        }
    }

    /**
     * Opens the process dialog in its source scene for the next task; only on dismiss does the
     * piggy view take the new task and the flow continue.
     */
    private fun showProcess1Dialog(
        info: GameContainer,
        currentTask: GameTaskReward?,
        nextTask: GameTaskReward
    ) {
        GameEnhancedRedPacketProcess1Dialog.show(
            context,
            info,
            GameEnhancedRedPacketProcess1Dialog.ShowScene.Source,
            nextTask,
            object : DialogListener {
                override fun onDismiss() {
                    binding?.piggyView?.updateTaskReward(nextTask)
                    showDialogFlow(info)
                }

                override fun onConfirm() {
                }
            },
        )
    }

    /**
     * The coin amount is passed in the red-bag slot of the tips.
     */
    private fun show4JustReceiveReward(coinItem: RewardSnapshot.CoinItem) {
        showRewardTips(redBagAmount = coinItem.amount) {}
    }

    private fun show4ReceiveVideoAdReward(
        redBagItem: RewardSnapshot.RedBagItem?,
        cashItem: RewardSnapshot.Amount?
    ) {
        showRewardTips(cashItem?.amount, redBagItem?.amount) {}
    }

    /**
     * Either amount may be null; the tips are keyed by containerTag.
     */
    private fun showRewardTips(
        rewards: Double? = null,
        redBagAmount: Int? = null,
        function: () -> Unit
    ) {
        GameEnhancedRedPacketRewardTips.show(containerTag, rewards, redBagAmount, function)
    }

    /**
     * On a reward, queued interstitial-ad events are cleared before the tip shows; dismiss
     * continues the flow with showRewardDialog true.
     */
    private fun showLuckyUserProcess(info: GameContainer, nextTask: GameTaskReward) {
        GameEnhancedRedPacketProcess3Dialog.show(
            context,
            info,
            nextTask,
            object : GameEnhancedRedPacketProcess3Dialog.Process3DialogListener {
                override fun onDismiss() {
                    showDialogFlow(info, true)
                }

                override fun onConfirm() {
                }

                override fun onRewardReceived(cashItem: RewardSnapshot.Amount?) {
                    gameEventQueue?.clearAllShowInteractionAdEventInQueue()
                    showRewardTips(cashItem?.amount) {}
                }

                override fun shouldBlockAd(): Boolean {
                    return isAdFree()
                }
            },
        )
    }

    /**
     * Stopping zeroes lastTickTime; starting stamps the current time, so the first auto-add comes
     * at least 3 s later.
     */
    private fun stopTicker() {
        tickerActive = false
        lastTickTime = 0
    }

    private fun startTicker() {
        tickerActive = true
        lastTickTime = System.currentTimeMillis()
    }

    /**
     * Runs on the main thread and adds money only while the ticker is active, the task has a
     * sub-task and the piggy view is visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTimeTickerEvent(event: TimeSnapshot) {
        val thisTask = currentTask ?: return
        if (thisTask.task == null || !tickerActive ||
            binding?.piggyView
                ?.getVisibility() != View.VISIBLE
        ) {
            return
        }
        // Both gaps must hold: last tick 10,000, now 13,500 and last touch 12,000 give 3,500 ≥
        // 3,000 and 1,500 ≤ 3,000, so money is added; abs ignores the order of the clocks.
        if (abs(event.nowTime - lastTickTime) >= 3 * 1000 &&
            abs(event.nowTime - event.lastUserTouchTime) <= 3 * 1000
        ) {
            // The new stamp comes from the system clock, not from the event's time.
            lastTickTime = System.currentTimeMillis()
            binding?.piggyView
                ?.autoAddMoney(thisTask) {}
        }
    }

    /**
     * Re-applies the VIP layout when status changes; here props scenes are switched off for any
     * VIP, while bindData does so only with ad-free time left.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVipStatusChange(event: VipStatusChangeEvent) {
        if (isVip()) {
            gameData?.report(StringDecoder.decode(""))
            binding?.piggyView?.setVisibility(View.GONE)
            if (hasAdFreeTime()) {
                val freeAdTimeInfo = KoinLocator.resolve(containerTag)?.vipInfo
                freeAdTimeInfo?.let {
                    binding?.adFreeTimeTips?.show(it.remainFreeAdTime)
                }
            }
            val manager = getPropsSceneManager(containerTag)
            manager?.setEnabled(false)
        } else {
            val task = gameData?.getCurrentInfo()?.config?.options
            if (task != null) {
                // Visibility checks the day from the current game config but the sub-task from the
                // field currentTask.
                if ((task.day == 1 || task.day == 2) &&
                    currentTask?.task != null
                ) {
                    binding?.piggyView?.setVisibility(
                        View.VISIBLE,
                    )
                } else {
                    binding?.piggyView?.setVisibility(View.GONE)
                }
            } else {
                binding?.piggyView?.setVisibility(View.GONE)
            }
            val manager = getPropsSceneManager(containerTag)
            manager?.setEnabled(true)
        }
    }

    /**
     * Opens the lucky-user dialog only with a game, a current task, a previously ad-free state and
     * a red bag on the task's reward; otherwise it completes the queue item at once.
     */
    fun showLuckyUserIfNeeded(info: GameContainer?, prevIsAdFree: Boolean) {
        if (info == null) {
            flushEventQueue()
            return
        }
        val thisTask = currentTask ?: run {
            flushEventQueue()
            return
        }
        if (!prevIsAdFree || thisTask.reward?.redBag == null) {
            flushEventQueue()
            return
        }
        showLuckyUserProcess(info, thisTask)
    }

    /**
     * Middle step of the flow: VIP goes straight to showNextTask; non-VIP may first show the
     * one-time sidebar guide (scene 4) or the day-1 trigger dialog, each continuing to
     * showNextTask on dismiss.
     */
    private fun showDialogFlow(info: GameContainer, showRewardDialog: Boolean = false) {
        DebugLogger2.info(StringDecoder.decode(""))

        if (isVip()) {
            showNextTask(info)
        } else {
            if (sceneType == 4 &&
                !GameSettingsStore.isSidebarGuideShown()
            ) {
                DebugLogger2.info(StringDecoder.decode(""))
                GameEnhanceRedPacketSidebarGuideDialog.show(
                    context,
                    binding?.sidebarEnter?.getEnterLocationOnScreen() ?: intArrayOf(),
                    object : DialogListener {
                        override fun onDismiss() {
                            showNextTask(info)
                        }

                        override fun onConfirm() {
                        }
                    },
                )
            } else {
                currentTask?.let {
                    if (it.day == 1 &&
                        showRewardDialog &&
                        it.task != null
                    ) {
                        DebugLogger2.info(StringDecoder.decode(""))
                        GameEnhancedRedPacketProcess1Dialog.show(
                            context,
                            info,
                            GameEnhancedRedPacketProcess1Dialog.ShowScene.Trigger,
                            it,
                            object : DialogListener {
                                override fun onDismiss() {
                                    showNextTask(info)
                                }

                                override fun onConfirm() {
                                }
                            },
                        )
                    } else {
                        showNextTask(info)
                    }
                } ?: run {
                    showNextTask(info)
                }
            }
        }
    }

    /**
     * Last step of every flow: completes the queue item, restarts timing (day 2 always, day 1 only
     * outside skipApps), hides the piggy view when there is no sub-task, and sets the scene level
     * from the score or 0.
     */
    private fun showNextTask(info: GameContainer) {
        flushEventQueue()
        val thisTask = currentTask
        if (thisTask?.day == 2) {
            DebugLogger2.info(StringDecoder.decode(""))
            startTicker()
        } else if (thisTask?.day == 1 &&
            !skipApps.contains(info.key)
        ) {
            DebugLogger2.info("${StringDecoder.decode("")}${info.label}${StringDecoder.decode("")}")
            startTicker()
        }
        if (thisTask?.task == null) {
            DebugLogger2.info(StringDecoder.decode(""))
            binding?.piggyView?.setVisibility(View.GONE)
        }
        taskProcessing = false
        val manager = getPropsSceneManager(containerTag)
        manager?.updateSceneLevel(thisTask?.score ?: 0)
    }

    /**
     * Completes the game event queue's current event; nothing happens when there is no queue.
     */
    private fun flushEventQueue() {
        gameEventQueue?.eventCompleted()
    }
}
