/*
 * Sets up the game process once: it stores the Application, gives WebView a data directory suffix
 * taken from the process name, starts Koin with gameProcessModule, initializes Utils and MMKV,
 * then configures ProcessHelper with app logging off. The initialized flag makes any later call to
 * initial return at once. configureProcess reads application, so it must run only after initial.
 */
package com.daltatix.yhyyb.game.bussiness.api

import android.app.Application
import com.blankj.utilcode.util.Utils
import com.lanmelor.DebugConfig
import com.lanmelor.ProcessHelper
import com.tencent.mmkv.MMKV
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.WebView
import com.daltatix.yhyyb.game.bussiness.dualprocess.game.gameProcessModule
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin

object GameBusinessGameProcessSdk {
    lateinit var application: Application
    @JvmName("requireApplication") fun getApplication(): Application = application
    private val processHelper = ProcessHelper
    private var hostProvider: DebugConfig? = null
    private var initialized: Boolean = false

    /**
     * Reads the provider's enableLog flag and returns false until initial has stored a provider.
     */
    fun isHostReady(): Boolean = hostProvider?.enableLog == true

    fun initial(application: Application, provider: DebugConfig) {
        if (initialized) return
        this.application = application
        
        // WebView 数据目录按当前进程名区分
        val procName = QbSdk.getCurrentProcessName(application)
        WebView.setDataDirectorySuffix(procName)
        
        hostProvider = provider
        startKoin {
            androidLogger()
            androidContext(application)
            modules(gameProcessModule)
        }

        Utils.init(application)

        MMKV.initialize(application)
        configureProcess(false)

        initialized = true
    }

    fun configureProcess(enableAppLogging: Boolean) {
        processHelper.configure(application, enableAppLogging)
    }

    /**
     * Reads isDebugMode rather than enableLog, and is likewise false before initial.
     */
    fun isHostEnabled(): Boolean = hostProvider?.isDebugMode == true
}
