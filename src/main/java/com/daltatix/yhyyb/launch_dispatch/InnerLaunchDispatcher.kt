/*
 * Turns a launch Intent into a DispatchResult that tells the caller whether to start or open a
 * game, launch or resume home, fall back, pass through or ignore it, and reports analytics for the
 * same Intent. dispatch reads a handler-label extra and hands off to one of three private
 * resolvers, while dispatchOpenHome and dispatchGameRoute are narrower checks on that same label.
 * The resolvers stop with Ignore while NewSplashActivity is in the stack. Otherwise they decode a
 * GameSwitchTrackData JSON extra and choose a branch from SDK readiness, the task's activity count
 * or whether HomeActivity is present. No mutable state is kept, and one lazily created instance is
 * shared.
 */
package com.daltatix.yhyyb.launch_dispatch

import android.content.Intent
import android.os.RemoteException
import com.blankj.utilcode.util.ActivityUtils
import com.lanmelor.AppContext
import com.lanmelor.EventLogger
import com.lanmelor.GameSdkHelper
import com.lanmelor.GameSwitchTrackData
import com.lanmelor.Logger2
import com.lanmelor.ProcessHelper
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.home.HomeActivity
import com.daltatix.yhyyb.splash.NewSplashActivity
import com.daltatix.yhyyb.utils.KotlinxSerializationUtils
import kotlin.Lazy
import kotlin.LazyThreadSafetyMode
import kotlin.lazy

/**
 * The private constructor means the only way to get an object is through instance.
 */
class InnerLaunchDispatcher private constructor() {

    companion object {
        @JvmField
        val logTag = StringLookup.lookupText("")
        val instance: InnerLaunchDispatcher get() = instanceLazy.value
        /**
         * SYNCHRONIZED makes concurrent first callers share the one object built here.
         */
        private val instanceLazy: Lazy<InnerLaunchDispatcher> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            InnerLaunchDispatcher()
        }
    }

    /**
     * 启动分发结果
     */
    sealed class DispatchResult {
        /**
         * Returned only when the game SDK reports ready and both id and name are non-empty.
         */
        data class GameStart(val gameAppId: String, val gameName: String) : DispatchResult()
        /**
         * Returned from resolveGameLaunch when the SDK is not ready but the task holds more than
         * one activity, and from dispatchGameRoute without those checks.
         */
        data class GameOpen(val gameAppId: String, val gameName: String) : DispatchResult()
        /**
         * Produced only by resolveGameLaunch, when the SDK is not ready and the task holds at most
         * one activity.
         */
        object Fallback : DispatchResult()
        object Passthrough : DispatchResult()
        object Ignore : DispatchResult()
        /**
         * Carries the decoded payload so the receiver has the tracking data for a fresh home
         * launch.
         */
        data class HomeLaunch(val payload: GameSwitchTrackData) : DispatchResult()
        data class HomeResume(val payload: GameSwitchTrackData) : DispatchResult()
    }

    /**
     * Each key is resolved once, when Constants is first loaded, not on every use.
     */
    object Constants {
        @JvmField
        val keyOne = StringLookup.lookupText("")
        @JvmField
        val keyTwo = StringLookup.lookupText("")
        @JvmField
        val keyThree = StringLookup.lookupText("")
        @JvmField
        val keyFour = StringLookup.lookupText("")
    }

    /**
     * 分发入口，根据意图中的处理类型选择分支
     */
    fun dispatch(intent: Intent): DispatchResult {
        // Any exception from the resolvers becomes Ignore, so callers never see a throw. This
        // includes JSON decode errors and the RemoteException that resolveGameLaunch declares.
        return try {
            val handlerLabel = intent.getStringExtra(StringLookup.lookupText("")) ?: ""
            when (handlerLabel) {
                // Branches are tested in order, so if two lookups yield the same text the earlier
                // resolver wins.
                StringLookup.lookupText("") -> resolveGameLaunch(intent)
                StringLookup.lookupText("") -> resolveHomeLaunch(intent)
                StringLookup.lookupText("") -> resolveDefaultLaunch(intent)
                else -> DispatchResult.Ignore
            }
        } catch (e: Exception) {
            DispatchResult.Ignore
        }
    }

    /**
     * 检查是否应该打开首页
     */
    fun dispatchOpenHome(intent: Intent): DispatchResult {
        val handlerLabel = intent.getStringExtra(StringLookup.lookupText("")) ?: ""
        return if (handlerLabel == StringLookup.lookupText("")) {
            try {
                // When the JSON extra is absent, looked-up default text is decoded instead. A
                // decode failure is printed and gives Ignore rather than propagating.
                val jsonRaw = intent.getStringExtra(StringLookup.lookupText("")) ?: StringLookup.lookupText("")
                val payload: GameSwitchTrackData = KotlinxSerializationUtils.instance.decode(GameSwitchTrackData.serializer(), jsonRaw)
                DispatchResult.HomeResume(payload)
            } catch (e: Exception) {
                e.printStackTrace()
                DispatchResult.Ignore
            }
        } else DispatchResult.Ignore
    }

    /**
     * 检查是否应该打开游戏
     */
    fun dispatchGameRoute(intent: Intent): DispatchResult {
        val handlerLabel = intent.getStringExtra(StringLookup.lookupText("")) ?: ""
        return when (handlerLabel) {
            // This is the only label that decodes the payload. The id and the name must both be
            // non-empty, so id "123" with name "" gives Ignore.
            StringLookup.lookupText("") -> try {
                val jsonRaw = intent.getStringExtra(StringLookup.lookupText("")) ?: StringLookup.lookupText("")
                val payload: GameSwitchTrackData = KotlinxSerializationUtils.instance.decode(GameSwitchTrackData.serializer(), jsonRaw)
                val gameAppId = payload.gameAppId
                val gameName = payload.gameName
                if (gameAppId.isNotEmpty() && gameName.isNotEmpty()) {
                    DispatchResult.GameOpen(gameAppId, gameName)
                } else DispatchResult.Ignore
            } catch (e: Exception) {
                e.printStackTrace()
                DispatchResult.Ignore
            }
            StringLookup.lookupText("") -> DispatchResult.Ignore
            StringLookup.lookupText("") -> DispatchResult.Passthrough
            else -> DispatchResult.Ignore
        }
    }

    /**
     * 记录启动事件
     */
    fun trackLaunchEvent(intent: Intent) {
        // The payload is decoded before the label is checked. A bad or absent JSON payload
        // therefore sends no event for any label, even the first one, which uses only
        // payload.button.
        try {
            val handlerLabel = intent.getStringExtra(StringLookup.lookupText("")) ?: ""
            val source = intent.getStringExtra(StringLookup.lookupText("")) ?: ""
            val jsonRaw = intent.getStringExtra(StringLookup.lookupText(""))
            val payload: GameSwitchTrackData = KotlinxSerializationUtils.instance.decode(
                GameSwitchTrackData.serializer(),
                jsonRaw ?: StringLookup.lookupText("")
            )
            when (handlerLabel) {
                StringLookup.lookupText("") -> EventLogger
                    .createEvent(StringLookup.lookupText(""))
                    .put(StringLookup.lookupText(""), payload.button)
                    .send()
                StringLookup.lookupText("") -> reportButtonClicked(payload)
                StringLookup.lookupText("") -> {
                    // 先按来源判断，再按 from 字段区分
                    when {
                        source == StringLookup.lookupText("") -> reportLauncherIconClicked(payload)
                        payload.from == StringLookup.lookupText("") -> reportGameStartedGameOpen(payload)
                        payload.from == StringLookup.lookupText("") -> reportPageChanged(payload)
                        payload.from == StringLookup.lookupText("") -> reportPageChanged(payload)
                        else -> reportGameStarted(payload, payload)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // ==================== 分支实现 ====================

    @Throws(RemoteException::class)
    private fun resolveGameLaunch(intent: Intent): DispatchResult {
        // The splash check comes first, so nothing is decoded or counted while the splash is in
        // the stack. isSplashShowing also logs an event when it blocks.
        if (isSplashShowing(intent)) return DispatchResult.Ignore

        val jsonRaw = intent.getStringExtra(StringLookup.lookupText("")) ?: StringLookup.lookupText("")
        val payload: GameSwitchTrackData = KotlinxSerializationUtils.instance.decode(GameSwitchTrackData.serializer(), jsonRaw)
        // SDK readiness outranks task count. Ready with 1 activity gives GameStart. Not ready with
        // 2 activities gives GameOpen. Not ready with 1 activity gives Fallback. In the first two
        // branches an empty id or name gives Ignore, not Fallback.
        val sdkReady: Boolean = GameSdkHelper.getInstance().isReady()
        val taskCount: Int = ProcessHelper.countTaskActivities(AppContext.getApplication())

        return when {
            sdkReady -> {
                val gameAppId = payload.gameAppId
                val gameName = payload.gameName
                if (gameAppId.isNotEmpty() && gameName.isNotEmpty()) {
                    Logger2.log(StringLookup.lookupText(""), StringLookup.lookupText(""))
                    DispatchResult.GameStart(gameAppId, gameName)
                } else {
                    Logger2.log(StringLookup.lookupText(""), StringLookup.lookupText("") + gameAppId + StringLookup.lookupText("") + gameName + StringLookup.lookupText(""))
                    DispatchResult.Ignore
                }
            }
            taskCount > 1 -> {
                val gameAppId = payload.gameAppId
                val gameName = payload.gameName
                if (gameAppId.isNotEmpty() && gameName.isNotEmpty()) {
                    Logger2.log(StringLookup.lookupText(""), StringLookup.lookupText(""))
                    DispatchResult.GameOpen(gameAppId, gameName)
                } else {
                    Logger2.log(StringLookup.lookupText(""), StringLookup.lookupText("") + gameAppId + StringLookup.lookupText("") + gameName + StringLookup.lookupText(""))
                    DispatchResult.Ignore
                }
            }
            else -> {
                Logger2.log(StringLookup.lookupText(""), StringLookup.lookupText(""))
                DispatchResult.Fallback
            }
        }
    }

    private fun resolveHomeLaunch(intent: Intent): DispatchResult {
        if (isSplashShowing(intent)) return DispatchResult.Ignore

        // HomeActivity presence outranks task count. Present with 1 activity gives HomeResume.
        // Absent with 3 gives HomeLaunch. Absent with 1 gives Passthrough. The payload is decoded
        // before branching, so a decode failure ends as Ignore via dispatch, even where
        // Passthrough would apply.
        val homeVisible: Boolean = ActivityUtils.isActivityExistsInStack(HomeActivity::class.java)
        val jsonRaw = intent.getStringExtra(StringLookup.lookupText("")) ?: StringLookup.lookupText("")
        val payload: GameSwitchTrackData = KotlinxSerializationUtils.instance.decode(GameSwitchTrackData.serializer(), jsonRaw)
        val taskCount: Int = ProcessHelper.countTaskActivities(AppContext.getApplication())

        return when {
            homeVisible -> {
                Logger2.log(StringLookup.lookupText(""), StringLookup.lookupText(""))
                DispatchResult.HomeResume(payload)
            }
            taskCount > 1 -> {
                Logger2.log(StringLookup.lookupText(""), StringLookup.lookupText(""))
                DispatchResult.HomeLaunch(payload)
            }
            else -> {
                Logger2.log(StringLookup.lookupText(""), StringLookup.lookupText(""))
                DispatchResult.Passthrough
            }
        }
    }

    private fun resolveDefaultLaunch(intent: Intent): DispatchResult {
        // Unlike the other resolvers, this one logs before the splash check, so a blocked default
        // launch is still logged.
        Logger2.log(StringLookup.lookupText(""), StringLookup.lookupText(""))
        if (isSplashShowing(intent)) return DispatchResult.Ignore

        val taskCount: Int = ProcessHelper.countTaskActivities(AppContext.getApplication())
        // More than one activity in the task means the app is already running, so the default
        // launch is ignored. A count of 0 or 1 passes through.
        return if (taskCount > 1) {
            Logger2.log(StringLookup.lookupText(""), StringLookup.lookupText(""))
            DispatchResult.Ignore
        } else {
            DispatchResult.Passthrough
        }
    }

    /**
     * Each true result also sends one tracking event, so every launch blocked by the splash is
     * counted once.
     */
    private fun isSplashShowing(intent: Intent): Boolean {
        return if (ActivityUtils.isActivityExistsInStack(NewSplashActivity::class.java)) {
            EventLogger.trackEvent(StringLookup.lookupText(""))
            true
        } else false
    }

    // ==================== 事件上报 ====================

    private fun reportLauncherIconClicked(data: GameSwitchTrackData) {
        // Sends a launcher-icon event with a fixed value and the payload's from field.
        EventLogger
            .createEvent(StringLookup.lookupText(""))
            .put(StringLookup.lookupText(""), StringLookup.lookupText(""))
            .put(StringLookup.lookupText(""), data.from)
            .send()
    }

    /**
     * Records which button was clicked and the view it came from, both taken from the payload.
     */
    private fun reportButtonClicked(data: GameSwitchTrackData) {
        EventLogger
            .createEvent(StringLookup.lookupText(""))
            .put(StringLookup.lookupText(""), data.button)
            .put(StringLookup.lookupText(""), data.view)
            .send()
    }

    /**
     * Writes the game id and name of from, then of to. The only caller passes the same payload for
     * both.
     */
    private fun reportGameStarted(from: GameSwitchTrackData, to: GameSwitchTrackData) {
        EventLogger
            .createEvent(StringLookup.lookupText(""))
            .put(StringLookup.lookupText(""), StringLookup.lookupText(""))
            .put(StringLookup.lookupText(""), from.gameAppId)
            .put(StringLookup.lookupText(""), from.gameName)
            .put(StringLookup.lookupText(""), to.gameAppId)
            .put(StringLookup.lookupText(""), to.gameName)
            .send()
    }

    /**
     * Same shape as reportPageChanged, with fixed text around the payload's game id and name. It
     * differs in the event and the looked-up values it sends.
     */
    private fun reportGameStartedGameOpen(data: GameSwitchTrackData) {
        EventLogger
            .createEvent(StringLookup.lookupText(""))
            .put(StringLookup.lookupText(""), StringLookup.lookupText(""))
            .put(StringLookup.lookupText(""), data.gameAppId)
            .put(StringLookup.lookupText(""), data.gameName)
            .put(StringLookup.lookupText(""), StringLookup.lookupText(""))
            .send()
    }

    /**
     * Used by two distinct from values in trackLaunchEvent, which therefore produce identical
     * events.
     */
    private fun reportPageChanged(data: GameSwitchTrackData) {
        EventLogger
            .createEvent(StringLookup.lookupText(""))
            .put(StringLookup.lookupText(""), StringLookup.lookupText(""))
            .put(StringLookup.lookupText(""), data.gameAppId)
            .put(StringLookup.lookupText(""), data.gameName)
            .put(StringLookup.lookupText(""), StringLookup.lookupText(""))
            .send()
    }
}
