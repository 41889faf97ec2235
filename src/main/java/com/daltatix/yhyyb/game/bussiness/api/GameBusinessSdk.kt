/*
 * Serves as the host-facing entry point for the game container. preInit starts Koin with
 * gameContainerModule. initialize stores the Application in every process, but keeps the
 * GameConfig, opens MMKV and prepares ProcessHelper only in the main process. activate or startSdk
 * then starts ProcessHelper once. Host queries and ad calls forward to the stored GameConfig and
 * give false, zero, empty or null before it is set. Game launches and events go to
 * GameContainerController, while listeners and callbacks live in plain mutable lists marked for
 * main-thread use.
 */
package com.daltatix.yhyyb.game.bussiness.api

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.RemoteException
import androidx.annotation.MainThread
import com.blankj.utilcode.util.ActivityUtils
import com.lanmelor.AppContext
import com.lanmelor.GameCallback
import com.lanmelor.GameConfig
import com.lanmelor.GameHostCallbacks
import com.lanmelor.GameListener
import com.lanmelor.GameSettingsStore
import com.lanmelor.LogUtil
import com.lanmelor.Logger
import com.lanmelor.PreInitHelper
import com.lanmelor.ProcessHelper
import com.lanmelor.StringLookup
import com.tencent.mmkv.MMKV
import com.daltatix.yhyyb.game.bussiness.GameContainerController
import com.daltatix.yhyyb.game.bussiness.activity.reset.GameResetActivity
import com.daltatix.yhyyb.game.bussiness.container.gameContainerModule
import com.daltatix.yhyyb.game.bussiness.dualprocess.game.GameProcessService
import com.daltatix.yhyyb.game.bussiness.dualprocess.main.GameBridgeService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin

object GameBusinessSdk {
    lateinit var application: Application
    @JvmName("requireApplication") fun getApplication(): Application = application
    private var host: GameConfig? = null
    private val listeners = mutableListOf<GameListener>()
    private val processHelper = ProcessHelper
    private val coroutineScope = CoroutineScope(Dispatchers.Main)
    private var sessionKey: String = StringLookup.decode("")
    private var sdkInitialized = false
    private var started = false

    /**
     * The mmkvInitialized flag makes repeated calls open storage only once, and the root directory
     * that MMKV.initialize returns is logged.
     */
    private fun initStorage() {
        if (!mmkvInitialized) {
            val root = MMKV.initialize(application)
            LogUtil.logError("${StringLookup.decode("")}$root")
            mmkvInitialized = true
        }
    }
    /**
     * Object properties are initialized before any method can run, so this flag is false on the
     * first initStorage call even though it is declared below it.
     */
    private var mmkvInitialized = false

    private var coreInitialized = false

    fun setSessionKey(key: String) { sessionKey = key }
    fun getSessionKey(): String = sessionKey

    fun setAdListener(listener: GameHostCallbacks) { host?.setAdListener(listener) }
    fun getAdHandler(): GameHostCallbacks? = host?.getAdHandler()
    /**
     * Gives Java callers an adHandler accessor for the same lookup as getAdHandler.
     */
    val adHandler: GameHostCallbacks? @JvmName("adHandler") get() = getAdHandler()

    /**
     * Set only after preloadAd has actually been called, so it stays false while no ad handler
     * exists, and a later activate tries again.
     */
    private var adPreloaded = false
    /**
     * Neither sets application nor checks the process, so it works before initialize in whatever
     * process calls it.
     */
    fun preInit(application: Application) {
        startKoin {
            androidLogger()
            androidContext(application)
            modules(gameContainerModule)
        }
        PreInitHelper.preInitialize(application)
    }

    /**
     * Needs application to be set by initialize first; otherwise the lateinit read throws
     * UninitializedPropertyAccessException.
     */
    fun startServices() {
        application.startService(Intent(application, GameBridgeService::class.java))
        application.startService(Intent(application, GameProcessService::class.java))
    }

    fun updateHostState(value: String, flag: Boolean) {
        host?.setHostValue(value)
        host?.setHostFlag(flag)
    }

    fun getHostId(): String = host?.getHostId().orEmpty()
    fun getHostVersion(): Int = host?.getHostVersion() ?: 0
    fun getProcessName(): String = host?.getProcessName() ?: AppContext.currentProcessName()
    fun isHostReady(): Boolean = host?.isReady() == true
    fun getHostToken(): String = host?.getHostToken().orEmpty()

    fun isMusicEnabled() = host?.isMusicEnabled() == true
    fun isSoundEnabled() = host?.isSoundEnabled() == true
    fun isVibrationEnabled() = host?.isVibrationEnabled() == true

    /**
     * Reads the stored value and then resets it, so a second call right after returns the reset
     * value, not the same count.
     */
    fun getSessionCount(): Int {
        val value = GameSettingsStore.getIntValue()
        GameSettingsStore.resetIntValueAlt()
        return value
    }

    @Throws(RemoteException::class)
    fun isGameRunning(): Boolean = GameContainerController.instance.isGameRunning()


    @MainThread fun removeListener(l: GameListener) { listeners.remove(l) }

    /**
     * Application is assigned before the main-process check, so other processes still get it. They
     * never set sdkInitialized, however, and repeat the check on each call. Storage is opened
     * before initCore.
     */
    fun initialize(application: Application, config: GameConfig) {
        if (sdkInitialized) return
        this.application = application
        if (!ProcessHelper.isMainProcess(application)) return
        host = config
        initStorage()
        initCore()
        sdkInitialized = true
    }

    fun activate(enableLogging: Boolean) {
        // Example: the first call with a handler present preloads and sets the flag, and every
        // later call only logs. With no handler, nothing is preloaded or logged.
        if (adPreloaded) {
            // 广告已预加载
            Logger.instance.info(StringLookup.decode(""))
        } else {
            // 预加载广告
            getAdHandler()?.let {
                it.preloadAd()
                adPreloaded = true
                Logger.instance.info(StringLookup.decode(""))
            }
        }

        // The started flag is shared with startSdk, so whichever runs first starts ProcessHelper
        // and its enableLogging value is the one used.
        if (!started) {
            started = true
            processHelper.start(application, enableLogging)
        }
    }

    fun setGameEnabled(enableLogging: Boolean) = activate(enableLogging)

    fun startSdk(enableLogging: Boolean) {
        if (!started) {
            started = true
            processHelper.start(application, enableLogging)
        }
    }

    /**
     * Public but idempotent. initialize calls it after storage setup, and it requires application
     * to be set already.
     */
    fun initCore() {
        if (coreInitialized) return
        processHelper.prepare(application)
        coreInitialized = true
    }

    /**
     * Returns without effect when ActivityUtils reports no top Activity.
     */
    fun openResetPage() {
        val activity = ActivityUtils.getTopActivity() ?: return
        GameResetActivity.start(activity)
    }


    /**
     * postToGame starts a game by package name, and postDataToGame starts one by game id. Both
     * pass params to the controller unchanged.
     */
    fun postToGame(packageName: String, params: String) {
        GameContainerController.instance.startGameByName(packageName, params)
    }
    fun postDataToGame(gameId: String, params: String) {
        GameContainerController.instance.startGameById(gameId, params)
    }

    fun openPage(page: String, params: String) {
        GameContainerController.instance.postGameEvent(page, params)
    }

    // ========== Listener ==========
    @MainThread
    fun addListener(listener: GameListener) {
        listeners.add(listener)
    }

    fun reportEvent(arg1: String, arg2: String, arg3: String) {

    }

    // ========== Callback ==========
    private val callbacks = mutableListOf<GameCallback>()

    @MainThread
    fun addCallback(callback: GameCallback) {
        callbacks.add(callback)
    }

    @MainThread
    fun removeCallback(callback: GameCallback) {
        callbacks.remove(callback)
    }

    /**
     * Each notify method calls callbacks in the order they were added, and a callback added twice
     * is called twice. remove drops only the first match.
     */
    @MainThread
    fun notifyStatus(running: Boolean, message: String) = callbacks.forEach { it.onStatus(running, message) }

    @MainThread
    fun notifyProgress(progress: Double, message: String) = callbacks.forEach { it.onProgress(progress, message) }

    @MainThread
    fun notifyError(code: Boolean, message: String) = callbacks.forEach { it.onError(code, message) }

    @MainThread
    fun notifyGameMessage(message: String) = callbacks.forEach { it.onMessage(message) }

    @MainThread
    fun notifyListenersClosed() = callbacks.forEach { it.onClosed() }

    @MainThread
    fun notifyGameState(musicOn: Boolean, soundOn: Boolean, vibrationOn: Boolean, 
                        isGameRunningState: Boolean, seId: String) = 
        callbacks.forEach { it.onGameState(musicOn, soundOn, vibrationOn, isGameRunningState, seId) }

    /**
     * Returns the live backing list typed as read-only, so later additions and removals show up
     * through the returned reference.
     */
    fun getListeners(): List<GameListener> = listeners


    @MainThread
    fun isDualProcessRunning(): Boolean = processHelper.isDualProcessRunning()
}
