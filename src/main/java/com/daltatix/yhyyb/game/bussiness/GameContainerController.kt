/*
 * Decides whether a game screen opens in a separate process or in the current one, launches it,
 * and reports whether a game screen is already running. isDualProcess makes that choice from three
 * inputs: the SDK's vibration flag, a stored int setting and the ad handler's answer.
 * startGameActivity and isGameRunning both branch on isDualProcess, so they agree on the mode.
 * setProcessType writes the stored setting that isDualProcess reads. createShortcut uses
 * canPinAppWidget to choose between the pinned shortcut path and the legacy shortcut path.
 */
package com.daltatix.yhyyb.game.bussiness

import android.appwidget.AppWidgetManager
import android.content.Context
import android.os.Build
import android.os.RemoteException
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.RomUtils
import com.lanmelor.AppContext
import com.lanmelor.GameInfo
import com.lanmelor.GameSettingsStore
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.game.bussiness.activity.GameBusinessActivity
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.dualprocess.game.GameProcessActivity
import com.daltatix.yhyyb.game.bussiness.dualprocess.main.GameBridgeServiceController
import kotlin.LazyThreadSafetyMode
import org.greenrobot.eventbus.EventBus

class GameContainerController private constructor() {
    companion object {
        /**
         * One shared instance, built on first access; the synchronized lazy lock makes concurrent
         * first calls receive the same object.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { GameContainerController() }
    }

    private fun startGameActivity(gameAppId: String, gameName: String, type: String) {
        // A launch needs an activity to start from; if there is no top activity, the request is
        // dropped without any error.
        val topActivity = ActivityUtils.getTopActivity() ?: return
        if (isDualProcess()) {
            // Both flags come from the same ad handler query with decoded keys; if the handler is
            // null, both are false.
            GameProcessActivity.start(
                topActivity,
                gameAppId,
                gameName,
                type,
                GameBusinessSdk.adHandler?.isDualProcessMode(StringLookup.decode(""), StringLookup.decode("")) == true,
                GameBusinessSdk.adHandler?.isDualProcessMode(StringLookup.decode(""), StringLookup.decode("")) == true
            )
        } else {
            GameBusinessActivity.launch(topActivity, type, gameAppId, gameName)
        }
    }

    /**
     * 判断是否支持固定桌面小部件
     */
    private fun canPinAppWidget(): Boolean {
        val app = AppWidgetManager.getInstance(AppContext.getContext())
        // All three conditions must hold: API 26 or higher, one of the listed ROMs, and launcher
        // support for pinning. If any one fails, createShortcut falls back to the legacy shortcut.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && (RomUtils.isHuawei() || RomUtils.isOppo() || StringLookup.decode("") == RomUtils.getRomInfo().name || StringLookup.decode("") == RomUtils.getRomInfo().name)
                && app.isRequestPinAppWidgetSupported
    }

    /**
     * 游戏创建快捷方式
     */
    fun createShortcut(
        context: Context,
        appId: String,
        name: String,
        icon: String,
        channelId: String
    ) {
        if (canPinAppWidget()) {
            // If adHandler is null, neither branch does anything, and no shortcut is created.
            GameBusinessSdk.adHandler?.addGameShortcut(context, name, icon, appId, channelId)
        } else {
            GameBusinessSdk.adHandler?.addLegacyShortcut(context, appId, name, icon)
        }
    }

    @Throws(RemoteException::class)
    fun isGameRunning(): Boolean {
        return if (isDualProcess()) {
            // In dual-process mode, a game counts as running if either the bridge reports the
            // remote side ready or the main-process GameBusinessActivity variant is in the stack.
            GameBridgeServiceController.instance.isRemoteReady() || ActivityUtils.isActivityExistsInStack(
                com.daltatix.yhyyb.game.bussiness.dualprocess.main.GameBusinessActivity::class.java
            )
        } else {
            ActivityUtils.isActivityExistsInStack(GameBusinessActivity::class.java)
        }
    }

    fun isDualProcess(): Boolean {
        return if (GameBusinessSdk.isVibrationEnabled()) {
            // A stored value of 0 defers to the ad handler. Any other value selects dual process
            // only when it equals 2, so a stored 1 means single process.
            if (GameSettingsStore.getIntValue() == 0) {
                GameBusinessSdk.adHandler?.isDualProcessMode(StringLookup.decode(""), StringLookup.decode("")) == true
            } else {
                GameSettingsStore.getIntValue() == 2
            }
        } else {
            // With the vibration flag off, the stored setting is ignored and only the ad handler
            // decides.
            GameBusinessSdk.adHandler?.isDualProcessMode(StringLookup.decode(""), StringLookup.decode("")) == true
        }
    }

    /**
     * 发送消息
     *
     * @param gameAppId 游戏id
     * @param gameName  游戏名称
     */
    fun postGameEvent(gameAppId: String, gameName: String) {
        // Delivery reaches only subscribers registered on the default EventBus; if none are
        // registered, the event goes nowhere.
        EventBus.getDefault().post(GameInfo(gameAppId, gameName))
    }

    fun startGameByName(gameAppId: String, gameName: String) {
        // The decoded type string is the value GameBusinessActivity.initialGame matches on to
        // decide whether to build a fragment.
        startGameActivity(gameAppId, gameName, StringLookup.decode(""))
    }

    fun startGameById(gameAppId: String, gameName: String) {
        startGameActivity(gameAppId, gameName, StringLookup.decode(""))
    }

    fun setProcessType(value: Int) {
        //保存当前进程选择项
        GameSettingsStore.setIntValue(value)
    }

    fun setGameExtra(name: String, value: String) {
        GameBusinessSdk.adHandler?.setExtra(name, value)
    }
}
