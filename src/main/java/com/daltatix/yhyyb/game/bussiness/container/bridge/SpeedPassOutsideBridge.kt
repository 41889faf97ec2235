/*
 * Connects a hosted game session to play-record sync, per-stage statistics and rewarded video ads.
 * Stage enter and leave messages turn statistician reporting on or off for one stage. A task sync
 * sends stage and level deltas, computed from counters in GameSettingsStore, to ApiClient and
 * queues successful replies as CallbackTask events for the listener. Ad playback is capped by a
 * per-task watch count and reports each step to the game through BridgeCallback as a JSON object
 * with a numeric code. The session key and the task id from session.config.guide.task key every
 * stored counter, and statReported links sync replies to foreground timing reports.
 */
package com.daltatix.yhyyb.game.bussiness.container.bridge

import android.app.Activity
import com.lanmelor.AdError
import com.lanmelor.AdObject
import com.lanmelor.AdResponse
import com.lanmelor.LoadingManager
import com.lanmelor.ApiClient
import com.lanmelor.BridgeCallback
import com.lanmelor.CallbackTask
import com.lanmelor.DebugLogger2
import com.lanmelor.GameContainer
import com.lanmelor.GameSettingsStore
import com.lanmelor.ResourceUtils
import com.lanmelor.RewardConfig
import com.lanmelor.StatisticianLocator
import com.lanmelor.StringDecoder
import com.daltatix.yhyyb.game.bussiness.ad.OnceVideoAdSupport
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Reuses the session, queue key and listener held by OutsideGameBridge and overrides its sync, ad
 * and preload entry points.
 */
class SpeedPassOutsideBridge(
    session: GameContainer,
    queueKey: String,
    listener: OutsideGameBridge.OutsideGameListener,
) : OutsideGameBridge(session, queueKey, listener)
{

    /**
     * Stays false until a task sync returns data with a nonzero offset, and is never reset in this
     * class. While false, every onForeground sends a timing report.
     */
    private var statReported: Boolean = false

    override fun isFreeAdEnabled(): Boolean = false

    override fun onForeground()
    {
        super.onForeground()
        // Once a sync reply has set statReported, later foreground events skip the timing report.
        if (!statReported)
        {
            val task = session.config?.guide?.task
            if (task != null)
            {
                // The start time is read under the session key and the task id, the same pair that
                // syncTask reads before submitting.
                val startTime = GameSettingsStore.getLongForKey(session.key, task.id)
                ApiClient.reportTiming(task.id, startTime)
            }
        }
    }

    override fun syncStageEnter(json: JSONObject, callback: BridgeCallback)
    {
        // A default of -1 makes a missing or non-numeric stage fail the check below, while stage 0
        // is still accepted.
        val stage = json.optInt(StringDecoder.lookupText(""), -1)
        if (stage < 0) return

        var prefix = json.optString(StringDecoder.lookupText(""), "")
        // Reporting for the stage is enabled only when the string field matches. The callback is
        // not answered on any path of this method.
        if (prefix == StringDecoder.lookupText(""))
        {
            // The log and the statistician lookup run in a coroutine in the bridge's scope. A null
            // statistician for this queue key is skipped.
            scope.launch {
                getLogger()?.report(StringDecoder.lookupText("") + stage)
                val statistician = StatisticianLocator.getStatistician(queueKey)
                statistician?.enableReporting(stage)
            }
        }
    }

    override fun syncStageLeave(json: JSONObject, callback: BridgeCallback)
    {
        // Mirrors syncStageEnter with the same validation, but disables reporting for the stage.
        val stage = json.optInt(StringDecoder.lookupText(""), -1)
        if (stage < 0) return

        val prefix = json.optString(StringDecoder.lookupText(""), "")

        if (prefix == StringDecoder.lookupText(""))
        {
            scope.launch {
                getLogger()?.report(StringDecoder.lookupText("") + stage)
                val statistician = StatisticianLocator.getStatistician(queueKey)
                statistician?.disableReporting(stage)
            }
        }
    }

    override fun syncTask(json: JSONObject, callback: BridgeCallback)
    {
        // The accumulated play time is read before any stored counter changes.
        val gameTime = getAccumulatedTime()
        val gameEl = json.optString(StringDecoder.lookupText(""), "")
        val currentStage = GameSettingsStore.getIntInGroupD(session.key)
        // Sends the change since the previous sync. For example, a current value of 7 and a stored
        // value of 4 give 3, and a current value of 0 gives 0 without subtracting. The current
        // value is then written back through setIntInGroupAlt.
        val stageVal = if (currentStage == 0) 0 else currentStage - GameSettingsStore.getIntInGroupC(session.key)
        GameSettingsStore.setIntInGroupAlt(currentStage, session.key)

        val currentLevel = GameSettingsStore.getIntInGroupB(session.key)
        // Same delta rule for the level counter, which is then written back with setIntInGroup.
        val levelVal = if (currentLevel == 0) 0 else currentLevel - GameSettingsStore.getIntInGroup(session.key)
        GameSettingsStore.setIntInGroup(currentLevel, session.key)

        // The sync time is stored before the request, so it is updated even when the request
        // fails.
        GameSettingsStore.setLongInGroup(System.currentTimeMillis(), session.key)
        // A missing config, guide or task makes the lookup use id -1, which is also the task id
        // submitted below.
        val startTime = GameSettingsStore.getLongForKey(session.key, session.config?.guide?.task?.id ?: -1)

        val taskId = session.config?.guide?.task?.id ?: -1
        ApiClient.submitPlayRecord(
            channel = session.key,
            task_id2 = taskId,
            game_el = gameEl,
            start_time = startTime,
            game_time = gameTime,
            stage_val = stageVal,
            level_val = levelVal,
            isDebug = session.config?.guide?.debugFlag == true,
            object : ApiClient.ResultCallback<RewardConfig?>
            {
                override fun onResult(
                    success: Boolean,
                    data: RewardConfig?,
                    errorCode: String?,
                    errorMsg: String?,
                )
                {
                    val result = JSONObject()
                    // The game is answered first, with 1 or 0 taken only from success, before the
                    // returned data is checked.
                    result.put(StringDecoder.lookupText(""), if (success) 1 else 0)
                    callback.callback(result)

                    if (success && data != null)
                    {
                        // A nonzero offset sets statReported and suspends this queue's
                        // statistician, which also stops the foreground timing reports.
                        if (data.offset != 0)
                        {
                            DebugLogger2.info(StringDecoder.lookupText(""))
                            statReported = true
                            val stat = StatisticianLocator.getStatistician(queueKey)
                            stat?.suspended = true
                        }
                        // The reward data is not passed to the listener directly. It goes onto the
                        // event queue, and onSyncTaskSuccess receives it when the queued task
                        // runs.
                        val task = CallbackTask(data) {
                            listener.onSyncTaskSuccess(it)
                        }
                        getLogger()?.report(StringDecoder.lookupText(""))
                        getEventQueue()?.addEvent(task)
                    }
                    else
                    {
                        // A failure or a null reply only logs the error code and message, and no
                        // event is queued.
                        getLogger()?.report(StringDecoder.lookupText("") + errorCode + StringDecoder.lookupText("") + errorMsg)
                    }
                }
            })
    }

    override fun syncTaskBegin(json: JSONObject, callback: BridgeCallback)
    {

    }

    override fun recordAdRevenue(onceVideoPlayed: Boolean, adResponse: AdResponse)
    {
        // The elvis return leaves without committing anything when the task id is unavailable.
        ApiClient.commitSnapshotType7(
            channel = session.key,
            adReward = adResponse,
            taskId = session.config?.guide?.task?.id ?: return,
        )
    }

    override fun requestVideoAd(activity: Activity, json: JSONObject, callback: BridgeCallback)
    {
        // In debug mode the request is logged and dropped, and the callback is never invoked.
        if (session.config?.guide?.debugFlag == true)
        {
            DebugLogger2.info(StringDecoder.lookupText(""))
            return
        }

        super.requestVideoAd(activity, json, callback)
    }

    override fun displayVideoAd(activity: Activity, json: JSONObject, callback: BridgeCallback)
    {
        scope.launch {
            val posId = json.optString(StringDecoder.lookupText(""), "")
            // The watch limit applies only outside debug mode.
            if (session.config?.guide?.debugFlag != true)
            {
                val limitCount = session.config?.guide?.limit
                val taskId = session.config?.guide?.task?.id ?: -1
                val adCount = GameSettingsStore.getIntForKey(session.key, taskId)
                // A null limit means no cap. With a limit of 3 and a stored count of 3, the game
                // gets code 2 plus a toast, and no ad is loaded.
                if (limitCount != null && adCount >= limitCount)
                {
                    val result = JSONObject()
                    result.put(StringDecoder.lookupText(""), posId)
                    result.put(StringDecoder.lookupText(""), StringDecoder.lookupText("") + limitCount)
                    result.put(StringDecoder.lookupText(""), 2)
                    callback.callback(result)
                    ResourceUtils.showShortToast(activity, StringDecoder.lookupText(""))
                    return@launch
                }
            }

            val from = StringDecoder.lookupText("")
            getLogger()?.report(StringDecoder.lookupText("") + from)

            // One result object is shared by every ad callback below, so fields added earlier,
            // such as the source type from onLoadedSource, are still present in later callbacks
            // like onAdClosed.
            val result = JSONObject()
            result.put(StringDecoder.lookupText(""), posId)
            val ad = object : OnceVideoAdSupport(
                10000L,
                StringDecoder.lookupText("")
            )
            {
                override fun onLoaded()
                {
                }

                // On load, the source type, code and ecpm are sent with code 1, the loading
                // indicator is dismissed and the ad is shown at once.
                override fun onLoadedSource(type: String, code: Int, ecpm: Double)
                {
                    super.onLoadedSource(type, code, ecpm)
                    getLogger()?.report(StringDecoder.lookupText("") + from + StringDecoder.lookupText(""))
                    result.put(StringDecoder.lookupText(""), type)
                    result.put(StringDecoder.lookupText(""), code)
                    result.put(StringDecoder.lookupText(""), ecpm)
                    result.put(StringDecoder.lookupText(""), 1)
                    callback.callback(result)
                    LoadingManager.dismissLoading()
                    showAd(activity, from)
                }

                // A load failure dismisses loading, shows a toast and sends the error text with
                // code 2.
                override fun onLoadFailed(error: String?)
                {
                    getLogger()?.report(StringDecoder.lookupText("") + from + StringDecoder.lookupText("") + (error ?: ""))
                    LoadingManager.dismissLoading()
                    ResourceUtils.showShortToast(activity, StringDecoder.lookupText(""))
                    result.put(StringDecoder.lookupText(""), error ?: "")
                    result.put(StringDecoder.lookupText(""), 2)
                    callback.callback(result)
                }

                // A timeout sends code 101 after the loading indicator is dismissed and a toast is
                // shown.
                override fun onLoadTimeout()
                {
                    super.onLoadTimeout()
                    getLogger()?.report(StringDecoder.lookupText("") + from + StringDecoder.lookupText(""))
                    LoadingManager.dismissLoading()
                    ResourceUtils.showShortToast(activity, StringDecoder.lookupText(""))
                    result.put(StringDecoder.lookupText(""), 101)
                    callback.callback(result)
                }

                // A show error sends the error message with code 5. The log line prints the code
                // and message even when error is null.
                override fun onAdShowError(ad: AdObject?, error: AdError?)
                {
                    super.onAdShowError(ad, error)
                    getLogger()?.report(StringDecoder.lookupText("") + from + StringDecoder.lookupText("") + error?.code + " " + error?.message)
                    LoadingManager.dismissLoading()
                    ResourceUtils.showShortToast(activity, StringDecoder.lookupText(""))
                    result.put(StringDecoder.lookupText(""), error?.message ?: "")
                    result.put(StringDecoder.lookupText(""), 5)
                    callback.callback(result)
                }

                // The result flag is added only when present. The game gets code 4, the ad's time
                // is added to the accumulated play time, and a per-session counter is incremented.
                override fun onAdResult(ad: AdObject)
                {
                    getLogger()?.report(StringDecoder.lookupText("") + from + StringDecoder.lookupText(""))
                    val flag = ad.resultFlag
                    if (flag != null)
                    {
                        result.put(StringDecoder.lookupText(""), flag)
                    }
                    result.put(StringDecoder.lookupText(""), 4)
                    callback.callback(result)

                    accumulateAdTime(ad)
                    GameSettingsStore.incrementIntInGroupAlt(session.key)
                }

                // A close always sends code 6, but revenue is recorded only when an ad response
                // exists.
                override fun onAdClosed(adResponse: AdResponse?, onceVideoPlayed: Boolean)
                {
                    result.put(StringDecoder.lookupText(""), true)
                    result.put(StringDecoder.lookupText(""), 6)
                    callback.callback(result)

                    if (adResponse == null)
                    {
                        getLogger()?.report(StringDecoder.lookupText("") + from + StringDecoder.lookupText(""))
                    }
                    else
                    {
                        // 记录广告收益
                        recordAdRevenue(onceVideoPlayed, adResponse)
                    }
                    val sessionId = adResponse?.sessionId ?: ""

                    getLogger()?.report(StringDecoder.lookupText("") + sessionId + StringDecoder.lookupText("") + adResponse)

                    // 已看广告数
                    val taskId = session.config?.guide?.task?.id ?: -1
                    // Increments the per-task watch count that the limit check above reads on the
                    // next request.
                    GameSettingsStore.incrementIntForKey(session.key, taskId)
                }

                override fun shouldShowVipCover(): Boolean = false
            }

            // Loading is shown before the load starts. The load, failure, timeout and show-error
            // callbacks dismiss it.
            LoadingManager.showLoading()
            ad.loadAd(activity, from, session.key, session.label)
        }
    }

    override fun onLoadVideo(activity: Activity, json: JSONObject)
    {
        val from = json.optString(StringDecoder.lookupText(""), "");
        // Preloading is forwarded only when the translated position matches; otherwise the request
        // is ignored.
        if (translatePosition(from) == StringDecoder.lookupText(""))
        {
            super.onLoadVideo(activity, json)
        }
    }

    override fun onLoadVideoAsync(
        activity: Activity,
        json: JSONObject,
        callback: BridgeCallback,
    )
    {
        val from = json.optString(StringDecoder.lookupText(""), "");
        // Same position filter for async preloading. When the position does not match, the
        // callback is never invoked.
        if (translatePosition(from) == StringDecoder.lookupText(""))
        {
            super.onLoadVideoAsync(activity, json, callback)
        }
    }
}
