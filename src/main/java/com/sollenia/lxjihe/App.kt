/*
 * Runs once in every process at start-up. Each process first sets up the shared utilities,
 * application context, MMKV storage and file downloader. A process other than the main one then
 * sets up the game-side SDKs and a reduced analytics set-up, and returns. The main process goes on
 * through sharing, full analytics, ads, the game business SDK, accounts, the game service, widgets
 * and poster preloading. It ends by registering a listener that loads an ad each time the app
 * returns to the foreground.
 */
package com.sollenia.lxjihe

import android.app.Activity
import android.app.Application
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils
import com.daltatix.yhyyb.embedded_game.widget.GameAppWidgetManager
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessGameProcessSdk
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.utils.ResourcePreloadManager
import com.lanmelor.AccountManager
import com.lanmelor.AdInitializer
import com.lanmelor.AdManager
import com.lanmelor.AnalyticsTracker
import com.lanmelor.AppContext
import com.lanmelor.DebugConfig
import com.lanmelor.GameConfig
import com.lanmelor.GameHostBridge
import com.lanmelor.NotificationHelper
import com.lanmelor.ShareHelper
import com.liulishuo.filedownloader.FileDownloader
import com.tencent.mmkv.MMKV

/**
 * 应用入口: 主进程初始化各 SDK 与服务, 游戏进程(:game)只初始化游戏侧 SDK
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
        AppContext.init(this)
        MMKV.initialize(this)
        FileDownloader.setup(this)

        if (!AppContext.isMainProcess(this)) {
            // 游戏进程: GameBusinessSdk 只记下 application
            GameBusinessSdk.initialize(this, GameConfig())
            GameBusinessGameProcessSdk.initial(this, DebugConfig())
            // The reduced analytics set-up here stands in for initSensorsData, which only the main
            // process calls.
            AnalyticsTracker.getInstance().initSensorsDataSimple(this)
            return
        }

        ShareHelper.getInstance().preInitSdk(this)
        ShareHelper.getInstance().initSdk(this)
        AnalyticsTracker.getInstance().initSensorsData(this, null)
        AdInitializer.init(this)

        // The order is preInit, initialize, the ad listener, then startServices, so the listener
        // is in place before any service is started.
        GameBusinessSdk.preInit(this)
        GameBusinessSdk.initialize(this, GameConfig())
        GameBusinessSdk.setAdListener(GameHostBridge())
        GameBusinessSdk.startServices()

        AccountManager.getInstance().registerCallbacks(this)
        AccountManager.getInstance().onAppCreated(this)

        NotificationHelper.startGameService(this)
        // 桌面小组件的数据库名是隐藏文本(此处为空), Room 拒绝打开时启动不受影响
        try {
            GameAppWidgetManager.initWidgets(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        ResourcePreloadManager.preloadPoster4RecommendGame()

        // 回到前台时预加载插屏广告, 首页 onResume 时 showPending 展示
        AppUtils.registerAppStatusChangedListener(object : Utils.OnAppStatusChangedListener {
            override fun onForeground(activity: Activity) {
                AdManager.getInstance().loadAd(activity)
            }

            override fun onBackground(activity: Activity) {
            }
        })
    }
}
