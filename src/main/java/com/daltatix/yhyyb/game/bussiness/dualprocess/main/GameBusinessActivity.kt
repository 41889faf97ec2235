/*
 * Hosts a game in a fragment in this process and keeps a separate game process in step through
 * broadcasts, each addressed by gameProcessTag from the launching intent. onCreate registers a
 * receiver keyed to this instance, attaches a lifecycle observer that forwards start, resume,
 * pause, stop and destroy, wakes the game process, and then calls requestGame. requestGame builds
 * a GameBusinessFragment from the intent extras and swaps it into the container. Unconsumed
 * touches, finish() and switching to another game are also passed on by broadcast. The receiver
 * registered in onCreate is unregistered in onDestroy.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.main

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.lanmelor.BroadcastSender
import com.lanmelor.Logger
import com.lanmelor.ResourceUtils
import com.lanmelor.StringLookup
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.container.GameContainerActivity
import com.daltatix.yhyyb.game.bussiness.container.GameContainerFragment

class GameBusinessActivity : GameContainerActivity() {

    /**
     * Replaced on every requestGame call, so after onOpenOtherGame it points at the newest
     * fragment, which onBackPressed consults.
     */
    private var gameBusinessFragment: GameBusinessFragment? = null
    /**
     * Lazy, so the extra is read once on first use; later changes to the intent in onOpenOtherGame
     * do not change the tag.
     */
    private val gameProcessTag by lazy {
        intent.getStringExtra(StringLookup.decode("")) ?: ""
    }

    /**
     * Gets only broadcasts that match the filter built in onCreate.
     */
    private val gameProcessEventReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
            val action = intent?.action
            val className = intent?.getStringExtra(StringLookup.decode(""))
            // The class-name extra must equal this activity's toString(), the same string used as
            // the filter category, so only events meant for this instance pass.
            if (action == StringLookup.decode("") && className == this@GameBusinessActivity.toString()) {
            }
        }
    }

    /**
     * Uses reflection to reset the private ActivityInfo's screenOrientation to unspecified,
     * returning true on success and false, after printing the stack trace, if the field is missing
     * or not accessible.
     */
    @SuppressLint("DiscouragedPrivateApi")
    private fun fixOrientationOnAndroid8(): Boolean {
        return try {
            val mActivityInfoField = Activity::class.java.getDeclaredField(StringLookup.decode(""))
            mActivityInfoField.isAccessible = true
            val mActivityInfo = mActivityInfoField[this]
            if (mActivityInfo is ActivityInfo) {
                mActivityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
            mActivityInfoField.isAccessible = false
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }

    }

    /**
     * Reads the four launch extras, sets the container's type to the app name, and creates a
     * fragment whose arguments carry the same four values; attaching it is left to requestGame.
     */
    private fun initialNormalGame() {
        val gameAppId = intent.getStringExtra(StringLookup.decode("")) ?: ""
        val gamePackageName = intent.getStringExtra(StringLookup.decode("")) ?: ""
        val gameAppName = intent.getStringExtra(StringLookup.decode("")) ?: StringLookup.decode("")
        val childGameAppId = intent.getStringExtra(StringLookup.decode("")) ?: ""

        // 设置游戏类型
        type = gameAppName
        // 记录
        Logger.info(
            StringLookup.decode("") + gameAppId +
                    StringLookup.decode("") + gamePackageName + StringLookup.decode("") + childGameAppId
        )

        // A fresh instance on each call, so the previous fragment is discarded once replaced.
        gameBusinessFragment = GameBusinessFragment().apply {
            arguments = Bundle().apply {
                putString(StringLookup.decode(""), gameAppName)
                putString(StringLookup.decode(""), gameAppId)
                putString(StringLookup.decode(""), gamePackageName)
                putString(StringLookup.decode(""), childGameAppId)
            }
        }
    }

    /**
     * 通知游戏Process，游戏已结束
     */
    private fun notifyGameProcessFinish() {
        // Called from finish() after super.finish(), so the game process hears of every finish,
        // including the early one on a refused restore.
        BroadcastSender.sendFlagBroadcast(gameProcessTag)
    }

    private fun requestGame() {
        initialNormalGame()
        gameBusinessFragment?.let { fragment ->
            supportFragmentManager.beginTransaction().run {
                replace(
                    R.id.fragment_container,
                    fragment
                )
                // Allowing state loss lets onOpenOtherGame swap games even after state is saved,
                // but such a transaction may be lost on restore.
                commitAllowingStateLoss()
            }
        }
        Logger.reportEvent(StringLookup.decode(""), StringLookup.decode(""))
    }

    /**
     * Returns true for every non-null event. If no view in this process consumes it, for example a
     * tap on empty space, the event is also sent to the game process.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) return super.dispatchTouchEvent(ev)
        if (!super.dispatchTouchEvent(ev)) {// 主process的View没有消费这个TouchEvent，交由双进程处理
            BroadcastSender.sendMotionBroadcast(ev, gameProcessTag)
        }
        return true
    }

    override fun finish() {
        super.finish()
        notifyGameProcessFinish()
    }

    /**
     * Exposes no GameContainerFragment; the game is held in gameBusinessFragment instead.
     */
    override fun getGameFragment(): GameContainerFragment? {
        return null
    }

    override fun onBackPressed() {
        // The fragment handles back first; default back handling runs only when it returns false
        // or no fragment exists.
        if (gameBusinessFragment?.onBackPressed() != true) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs only on API 26, not 27, and before super.onCreate; the result is reported.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            val fixed = fixOrientationOnAndroid8()
            Logger.report(StringLookup.decode("") + fixed)
        }
        super.onCreate(savedInstanceState)
        // 返回键，跳转到其他activity，系统回垃圾回收该页面，返回的时候，重新启动
        if (savedInstanceState != null) {
            Logger.report(StringLookup.decode(""))
            ResourceUtils.showShortToast(this, StringLookup.decode(""))
            // Finishes only when a handler exists and returns false. With a null handler the
            // comparison is false and restoring goes on. The return skips the layout, receiver and
            // broadcasts.
            if (GameBusinessSdk.adHandler?.canRestore() == false) {
                finish()
                return
            }
        }
        setContentView(R.layout.wan_game_business_activity_game_business)
        // toString() identifies this instance and serves as both the filter category and the value
        // sent to wake the game process.
        val activityAsCategory = toString()
        Logger.reportEvent(StringLookup.decode(""), StringLookup.decode("") + activityAsCategory)

        // Register the game process event receiver
        IntentFilter().apply {
            // A broadcast must match the action, scheme, this package's authority and the instance
            // category.
            addAction(StringLookup.decode(""))
            addDataScheme(StringLookup.decode(""))
            addDataAuthority(packageName, null)
            addCategory(activityAsCategory)
        }.also { intentFilter ->
            registerReceiver(gameProcessEventReceiver, intentFilter)
        }
        // 生命周期 进度、结束等
        lifecycle.addObserver(object : LifecycleObserver {
            // Every forwarded event carries gameProcessTag, so only the paired game process
            // reacts.
            private fun notifyGameProcessLifecycle(event: Lifecycle.Event) =
                BroadcastSender.sendLifecycleBroadcast(event, gameProcessTag)

            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            fun onResume(owner: LifecycleOwner) =
                notifyGameProcessLifecycle(Lifecycle.Event.ON_RESUME)

            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            fun onPause(owner: LifecycleOwner) = notifyGameProcessLifecycle(Lifecycle.Event.ON_PAUSE)

            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onStart(owner: LifecycleOwner) = notifyGameProcessLifecycle(Lifecycle.Event.ON_START)

            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            fun onStop(owner: LifecycleOwner) = notifyGameProcessLifecycle(Lifecycle.Event.ON_STOP)

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy(owner: LifecycleOwner) =
                notifyGameProcessLifecycle(Lifecycle.Event.ON_DESTROY)
        })
        // 发送广播，唤醒双进程。
        BroadcastSender.sendValueBroadcast(activityAsCategory, gameProcessTag)
        // Loaded after the wake broadcast so the game process is already notified.
        requestGame()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Errors are swallowed, for example when onCreate returned early and the receiver was
        // never registered.
        try {
            unregisterReceiver(gameProcessEventReceiver)
        } catch (ignore: Exception) {
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        Logger.report(StringLookup.decode(""))
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Logger.info(StringLookup.decode("") + intent)
    }

    override fun onOpenOtherGame(gameAppId: String, gameAppName: String) {
        // Only the id and name extras are overwritten, so initialNormalGame keeps the old package
        // name and child id.
        this.intent.putExtra(StringLookup.decode(""), gameAppId)
        this.intent.putExtra(StringLookup.decode(""), gameAppName)
        requestGame()
        // Sent after the local fragment swap so both processes move to the new game.
        BroadcastSender.sendDualDataBroadcast(gameAppId, gameAppName, gameProcessTag)
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        Logger.report(StringLookup.decode("") + level)
    }


    companion object {
        var isCreate = false
        /**
         * Puts the four extras that initialNormalGame reads back. NEW_TASK lets a context that is
         * not an Activity start it.
         */
        fun start(
            context: Context,
            appId: String,
            packageName: String,
            appName: String,
            childId: String
        ) {
            Intent(context, GameBusinessActivity::class.java).also { extend ->
                extend.putExtra(StringLookup.decode(""), appId)
                extend.putExtra(StringLookup.decode(""), packageName)
                extend.putExtra(StringLookup.decode(""), appName)
                extend.putExtra(StringLookup.decode(""), childId)
                extend.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }.let {
                context.startActivity(it)
            }
        }
    }

}
