/*
 * Connects the H5 game in a game container to ad checks, stage tracking and reward sync by
 * extending OutsideGameBridge. On startup, unless the session config is enabled, it loads a
 * reward-video ad and an interstitial ad on the top Activity. Each callback it handles sets that
 * path's done flag, and grantIfReady starts the SDK once both flags are true. Stage messages from
 * H5 go to the props scene manager for queueKey, and syncTask submits star and pet deltas from
 * stored counters, answers H5 with a status and queues a reward callback on success.
 */
package com.daltatix.yhyyb.game.bussiness.container.bridge

import android.app.Activity
import androidx.annotation.MainThread
import com.blankj.utilcode.util.ActivityUtils
import com.lanmelor.AdFreeToast
import com.lanmelor.ApiClient
import com.lanmelor.BridgeCallback
import com.lanmelor.CallbackTask
import com.lanmelor.DebugLogger2
import com.lanmelor.DeferredAction
import com.lanmelor.DeviceInfoHelper
import com.lanmelor.GameContainer
import com.lanmelor.GameSettingsStore
import com.lanmelor.LoadCallback
import com.lanmelor.RewardConfig
import com.lanmelor.StringDecoder
import com.lanmelor.TaskRecord
import com.daltatix.yhyyb.game.bussiness.GameContainerController
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.container.props.getPropsSceneManager
import com.yao.guang.adcore.global.AdSourceType
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 游戏容器H5和SDK的交互 OutsideGameBridge
 */
class RedPacketOutsideBridge(
    gameContainer: GameContainer,
    containerTag: String,
    listener: OutsideGameBridge.OutsideGameListener
) : OutsideGameBridge(gameContainer, containerTag, listener) {

    /**
     * Set only by the reward-video path of the startup sequence. Together with interactionDone it
     * gates grantIfReady. Nothing shown resets either flag.
     */
    private var rewardDone = false
    private var interactionDone = false

    /**
     * 加载并展示激励视频广告
     * @param activity 目标Activity
     */
    private fun showRewardAd(activity: Activity) {
        // When getBooleanTrueValueB is false the reward ad is skipped and counted as done, so the
        // interstitial path alone decides when the SDK starts.
        if (!GameSettingsStore.getBooleanTrueValueB()) {
            rewardDone = true
            grantIfReady()
            return
        }
        // The load result arrives through onLoaded. A null id means nothing was loaded, and the
        // run branch below counts that as done so startup is not held back.
        adManager.load(
            StringDecoder.decode(""),
            activity,
            session.key,
            session.label,
            object : LoadCallback {
                override fun onLoaded(loadedAdId: Int?) {
                    DebugLogger2.info(
                        "${StringDecoder.decode("")}${loadedAdId}"
                    )
                    loadedAdId?.let {
                        // The loaded id is checked against the reward-video source type. Both
                        // outcomes mark the path done, so a failing check cannot stall startup.
                        // Only a success clears B3 in the settings store.
                        ApiClient.checkSupport(
                            it, AdSourceType.REWARD_VIDEO.type,
                            object : ApiClient.ResultCallback<Boolean> {
                                override fun onResult(
                                    success: Boolean,
                                    data: Boolean,
                                    errorCode: String?,
                                    errorMsg: String?
                                ) {
                                    if (!success) {
                                        DebugLogger2.info(
                                            "${StringDecoder.decode("")}${errorMsg}"
                                        )
                                        rewardDone = true
                                        grantIfReady()
                                        return
                                    }
                                    DebugLogger2.info(
                                        StringDecoder.decode("")
                                    )
                                    GameSettingsStore.setB3(false)
                                    rewardDone = true
                                    grantIfReady()
                                }
                            }
                        )
                    } ?: run {
                        rewardDone = true
                        grantIfReady()
                    }
                }
            })
    }

    /**
     * 加载并展示插屏广告
     * @param activity 目标Activity
     */
    private fun showInteractionAd(activity: Activity) {
        // Mirrors showRewardAd for the interstitial type, gated by getBooleanTrueValueA and
        // clearing A2 on a successful check. It sets interactionDone on each outcome that
        // showRewardAd also handles.
        if (!GameSettingsStore.getBooleanTrueValueA()) {
            interactionDone = true
            grantIfReady()
            return
        }
        adManager.load(
            StringDecoder.decode(""),
            activity,
            session.key,
            session.label,
            object : LoadCallback {
                override fun onLoaded(loadedAdId: Int?) {
                    DebugLogger2.info(
                        "${StringDecoder.decode("")}${loadedAdId}"
                    )
                    loadedAdId?.let {
                        ApiClient.checkSupport(
                            it,
                            AdSourceType.INTERACTION.type,
                            object : ApiClient.ResultCallback<Boolean> {
                                override fun onResult(
                                    success: Boolean,
                                    data: Boolean,
                                    errorCode: String?,
                                    errorMsg: String?
                                ) {
                                    if (!success) {
                                        DebugLogger2.info(
                                            "${StringDecoder.decode("")}${errorMsg}"
                                        )
                                        interactionDone = true
                                        grantIfReady()
                                        return
                                    }
                                    DebugLogger2.info(
                                        StringDecoder.decode("")
                                    )
                                    // A2 is cleared only after a successful check. The failure
                                    // branch above leaves it as it was.
                                    GameSettingsStore.setA2(false)
                                    interactionDone = true
                                    grantIfReady()
                                }
                            }
                        )
                    } ?: run {
                        interactionDone = true
                        grantIfReady()
                    }
                }
            })
    }

    /**
     * 收到H5的开始和停止消息
     */
    override fun syncStageEnter(params: JSONObject, callback: BridgeCallback) {
        // Returns silently without calling the callback when settings are missing, gameType is not
        // 1, or the level is absent. optInt defaults to -1, so an absent level fails the check
        // below. This method never answers H5 through the callback.
        val progress = session.config?.settings ?: return
        if (progress.gameType != 1) return
        val level = params.optInt(StringDecoder.decode(""), -1)
        if (level < 0) return
        val action = params.optString(StringDecoder.decode(""), "")
        // Start action. Inside a coroutine on scope it wraps a TaskRecord tagged with the level as
        // text in a DeferredAction. For example, level 3 gives the tag "3".
        // listener.onSyncTaskBegin runs only when the event queue executes that action, after
        // which the scene manager is told the scene began.
        if (action == StringDecoder.decode("")) {
            scope.launch {
                val startTag = level.toString()
                val tskStart = TaskRecord(startTag)
                val deferred = DeferredAction(tskStart) { listener.onSyncTaskBegin(it) }
                getLogger()?.report(StringDecoder.decode(""))
                getEventQueue()?.addEvent(deferred)
                getPropsSceneManager(queueKey)?.onSceneBegin(level)
            }
            // The support checks run only when the config is enabled and the level is 2 or higher.
            // They run right away on the calling thread, not inside the coroutine above, so they
            // may finish before it does.
            if (session.config?.enabled == true) {
                if (level >= 2) {
                    val fromSdk = DeviceInfoHelper.getValueType6()
                    // Interstitial check using getValueType3. Success clears A2 and failure only
                    // logs. Unlike the startup path, no done flag or SDK start is involved here.
                    if (GameSettingsStore.getBooleanTrueValueA()) {
                        val league = DeviceInfoHelper.getValueType3()
                        DebugLogger2.info(
                            "${StringDecoder.decode("")}${league}"
                        )
                        ApiClient.checkSupport(
                            league.toInt(), AdSourceType.INTERACTION.type,
                            object : ApiClient.ResultCallback<Boolean> {
                                override fun onResult(success: Boolean, data: Boolean, errorCode: String?, errorMsg: String?) {
                                    if (!success) {
                                        DebugLogger2.info(
                                            "${StringDecoder.decode("")}${errorMsg}"
                                        )
                                        return
                                    }
                                    DebugLogger2.info(
                                        StringDecoder.decode("")
                                    )
                                    GameSettingsStore.setA2(false)
                                }
                            }
                        )
                    }
                    // Reward-video check using getValueType6. Success clears B3 and failure only
                    // logs the error message.
                    if (GameSettingsStore.getBooleanTrueValueB()) {
                        DebugLogger2.info(
                            "${StringDecoder.decode("")}${fromSdk}"
                        )
                        ApiClient.checkSupport(
                            fromSdk.toInt(), AdSourceType.REWARD_VIDEO.type,
                            object : ApiClient.ResultCallback<Boolean> {
                                override fun onResult(success: Boolean, data: Boolean, errorCode: String?, errorMsg: String?) {
                                    if (!success) {
                                        DebugLogger2.info(
                                            "${StringDecoder.decode("")}${errorMsg}"
                                        )
                                        return
                                    }
                                    DebugLogger2.info(
                                        StringDecoder.decode("")
                                    )
                                    GameSettingsStore.setB3(false)
                                }
                            }
                        )
                    }
                }
            }
        } else if (action == StringDecoder.decode("")) {
            // Result action. A missing victory field is read as false, and the level and outcome
            // go to the scene manager in a coroutine.
            val isVictory = params.optBoolean(StringDecoder.decode(""), false)
            scope.launch {
                getPropsSceneManager(queueKey)?.onSceneResult(level, isVictory)
            }
        }
    }

    /**
     * 收到H5的单个关卡的开始和结束消息
     */
    override fun syncStageLeave(params: JSONObject, callback: BridgeCallback) {
        // Applies the same guards as syncStageEnter: no settings, a gameType other than 1, or a
        // missing index (default -1) returns without answering H5.
        val progress = session.config?.settings ?: return
        if (progress.gameType != 1) return
        val window = params.optInt(StringDecoder.decode(""), -1)
        if (window < 0) return
        val action = params.optString(StringDecoder.decode(""), "")
        if (action == StringDecoder.decode("")) {
            scope.launch {
                getPropsSceneManager(queueKey)?.onSceneLevelChanged(window)
            }
        } else if (action == StringDecoder.decode("")) {
            val isVictory = params.optBoolean(StringDecoder.decode(""), false)
            scope.launch {
                getPropsSceneManager(queueKey)?.onSceneFinished(window, isVictory)
            }
        }
    }

    override fun isFreeAdEnabled(): Boolean = true

    /**
     * After the parent handling, H5 is told false, so no free banner is granted here.
     */
    override fun handleFreeBannerAd(obj: JSONObject, callback: BridgeCallback) {
        super.handleFreeBannerAd(obj, callback)
        respondBool(false, callback)
    }

    @MainThread
    override fun handleFreeInsertAd(obj: JSONObject, callback: BridgeCallback) {
        // Like the banner handler, H5 always receives false after the parent handling.
        super.handleFreeInsertAd(obj, callback)
        respondBool(false, callback)
    }

    @MainThread
    override fun handleFreeVideoAd(obj: JSONObject, callback: BridgeCallback) {
        super.handleFreeVideoAd(obj, callback)
        // If the time since lastInteractionTime is within delayMs, H5 gets true and a toast is
        // shown instead of a scene. For example, with delayMs 30000, last 100000 and now 120000,
        // the gap of 20000 is within the limit, so the toast shows. Without a config the delay is
        // 0, so only a gap of zero or less qualifies.
        val now = System.currentTimeMillis()
        val delay = session.config?.delayMs ?: 0L
        if (now - lastInteractionTime <= delay) {
            respondBool(true, callback)
            DebugLogger2.info(
                StringDecoder.decode("")
            )
            AdFreeToast(GameBusinessSdk.application).showAdFreeToast()
            return
        }
        // Otherwise the scene manager decides and answers. When it is absent, or its call yields
        // null, H5 receives false.
        getPropsSceneManager(queueKey)?.tryTriggerScene(callback) ?: respondBool(false, callback)
    }

    override fun syncTask(params: JSONObject, callback: BridgeCallback) {
        val duration = getAccumulatedTime()
        val section = params.optString(StringDecoder.decode(""), "")
        // The incremented total minus the value read from group C gives deltaStars, or 0 when the
        // total is 0. For example, a total of 5 against a stored 3 gives 2. The total is then
        // saved with setIntInGroupAlt.
        val totalStars = GameSettingsStore.increaseIntInGroupD(session.key)
        val deltaStars = if (totalStars == 0) 0 else {
            val prevTotalStars = GameSettingsStore.getIntInGroupC(session.key)
            totalStars - prevTotalStars
        }
        GameSettingsStore.setIntInGroupAlt(totalStars, session.key)

        // deltaPet is the pet value from group B minus the value from getIntInGroup, or 0 when the
        // pet value is 0. For example, 7 against 4 gives 3. The pet value is then saved with
        // setIntInGroup.
        val pet = GameSettingsStore.getIntInGroupB(session.key)
        val deltaPet = if (pet == 0) 0 else pet - GameSettingsStore.getIntInGroup(session.key)
        GameSettingsStore.setIntInGroup(pet, session.key)

        val fromSdk = DeviceInfoHelper.getValueType3()
        val league = DeviceInfoHelper.getValueType6()
        // The timestamp is stored before the submit, so it is recorded even when the request later
        // fails.
        GameSettingsStore.setLongInGroup(System.currentTimeMillis(), session.key)

        ApiClient.submitMatchResult(
            session.key, section, duration, deltaStars, deltaPet, fromSdk, league,
            object : ApiClient.ResultCallback<RewardConfig?> {
                override fun onResult(success: Boolean, data: RewardConfig?, errorCode: String?, errorMsg: String?) {
                    // H5 is always answered first with 1 for success or 0 for failure, whatever
                    // happens with the reward afterwards.
                    val resp = JSONObject()
                    resp.put(StringDecoder.decode(""), if (success) 1 else 0)
                    callback.callback(resp)
                    if (success && data != null) {
                        // listener.onSyncTaskSuccess runs only when the event queue executes this
                        // task. When a task is finished, the game extra becomes an empty string if
                        // all tasks are done, otherwise the next reward text.
                        val reward = CallbackTask(data) { cfg -> listener.onSyncTaskSuccess(cfg) }
                        DebugLogger2.report(
                            StringDecoder.decode("")
                        )
                        getEventQueue()?.addEvent(reward)
                        if (data.display.hasFinishedTask) {
                            GameContainerController.instance.setGameExtra(
                                session.key,
                                if (data.display.hasFinishedAllTask) "" else data.display.nextTaskRewardStr
                            )
                        }
                    } else {
                        DebugLogger2.info(
                            "${StringDecoder.decode("")}${errorCode}${StringDecoder.decode("")}${errorMsg}"
                        )
                    }
                }
            }
        )
    }

    /**
     * Ignores this message and never invokes the callback.
     */
    override fun syncTaskBegin(params: JSONObject, callback: BridgeCallback) {}

    /**
     * 在当前顶部Activity上依次加载激励视频和插屏广告，没有Activity时直接视为完成
     */
    private fun showStartupAds() {
        // Both ads are started back to back and may finish in either order, which is why
        // completion is tracked by two flags. With no top Activity, both flags are set at once so
        // the SDK can still start.
        val top = ActivityUtils.getTopActivity()
        if (top == null) {
            rewardDone = true
            interactionDone = true
            grantIfReady()
            return
        }
        showRewardAd(top)
        showInteractionAd(top)
    }

    private fun grantIfReady() {
        // Both paths must have finished before startSdk runs. It receives the current enabled
        // value, or false when there is no config.
        if (rewardDone && interactionDone) {
            GameBusinessSdk.startSdk(session.config?.enabled ?: false)
        }
    }

    override fun onStartup() {
        super.onStartup()
        // With an enabled config, no startup ads load and grantIfReady is not reached from here.
        if (session.config?.enabled == true) return
        showStartupAds()
    }
}
