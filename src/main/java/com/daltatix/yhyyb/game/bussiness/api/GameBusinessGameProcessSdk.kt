package com.daltatix.yhyyb.game.bussiness.api

import android.app.Application
import com.blankj.utilcode.util.Utils
import com.lanmelor.DebugConfig
import com.lanmelor.KoinBootstrap
import com.lanmelor.ProcessHelper
import com.tencent.mmkv.MMKV
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.WebView
import com.daltatix.yhyyb.game.bussiness.dualprocess.game.gameProcessModule
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger

object GameBusinessGameProcessSdk {
    lateinit var application: Application
    private val processHelper = ProcessHelper()
    private var hostProvider: DebugConfig? = null
    private var initialized: Boolean = false

    fun isHostReady(): Boolean = hostProvider?.isLogEnabled() == true

    fun initial(application: Application, provider: DebugConfig) {
        if (initialized) return
        this.application = application
        
        // WebView 数据目录按当前进程名区分
        val procName = QbSdk.getCurrentProcessName(application)
        WebView.setDataDirectorySuffix(procName)
        
        hostProvider = provider
        KoinBootstrap.start {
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

    fun isHostEnabled(): Boolean = hostProvider?.isDebugModeEnabled() == true
}
