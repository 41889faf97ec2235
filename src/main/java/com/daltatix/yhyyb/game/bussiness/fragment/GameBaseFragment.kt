/*
 * Abstract base fragment for a game screen that reports its lifecycle events to the Sensors Data
 * tracking helper and serves as the bridge callback for the game. In onViewCreated it calls the
 * subclass hooks initBridgeInterface and then initView, and only after that reports the created
 * view to the tracker. As the bridge callback it hands out its activity and context, records when
 * the game has launched, switches back-key interception on and off, and routes permission requests
 * through PermissionChecker, turning the result into onSuccess or onFail on the caller's callback.
 * When the view is destroyed, the bridge object is disposed only if it is a WebBridgeInterfaceImp.
 */
package com.daltatix.yhyyb.game.bussiness.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.lanmelor.DailyRecordStore
import com.lanmelor.LogUtil
import com.lanmelor.PermissionChecker
import com.lanmelor.PermissionResultCallback
import com.lanmelor.ProductSpec
import com.lanmelor.StringLookup
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.daltatix.yhyyb.game.bussiness.bridge.IBridgeCallback
import com.daltatix.yhyyb.game.bussiness.bridge.IBridgeInterface
import com.daltatix.yhyyb.game.bussiness.bridge.WebBridgeInterfaceImp

/**
 * 游戏基础Fragment
 */
abstract class GameBaseFragment : Fragment(), IBridgeCallback {

    /**
     * Subclasses set this in initBridgeInterface. onDestroyView disposes it only when it is a
     * WebBridgeInterfaceImp, and any other implementation is left as is.
     */
    var bridgeInterface: IBridgeInterface? = null

    /**
     * Either finishGameLaunch overload sets this to true, and nothing in this class sets it back
     * to false.
     */
    var bGameLoaded = false

    /**
     * 是否拦截返回键
     */
    private var takeOverBackPressed=false


    /**
     * While interception is on, this runs handleBackPressed and returns true, which consumes the
     * key. Otherwise it returns false and does nothing else.
     */
    open fun onBackPressed(): Boolean {
        return if(takeOverBackPressed){
            return true.also {
                handleBackPressed()
            }
        }else false
    }

    abstract fun initBridgeInterface()

    abstract fun initView()

    abstract fun sensorNeedTimeCy(activityStatus: String)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    @SensorsDataInstrumented
    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initBridgeInterface runs before initView, so the subclass has had its chance to set
        // bridgeInterface before its views are built.
        initBridgeInterface()
        initView()
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    /**
     * 更改返回键是否被拦截的状态
     */
    override fun takeOverBackPressed(enable: Boolean) {
        takeOverBackPressed = enable
    }


    override fun onDestroyView() {
        super.onDestroyView()
        (bridgeInterface as? WebBridgeInterfaceImp)?.dispose()
    }

    override fun getActivityInstance(): Activity? {
        return activity
    }

    override fun getContextInstance(): Context? {
        return context
    }

    /**
     * 判断当前 Activity 是否还在运行中
     */
    override fun isActivityRunning(): Boolean {
        val activity = getActivityInstance()
        if (activity == null) {
            // activity 为空
            return false
        }
        if (activity.isFinishing) {
            // 正在销毁
            return false
        }
        if (activity.isDestroyed) {
            // Activity 已销毁
            return false
        }
        return true
    }

    override fun finishGameLaunch() {
        bGameLoaded = true
    }

    override fun finishGameLaunch(launchInfo: ProductSpec) {
        // This runs the inherited implementation first and then marks the game as loaded, the same
        // as the no-argument overload.
        super.finishGameLaunch(launchInfo)
        bGameLoaded = true
    }

    override fun gameBegin() {
        // The start of the game is passed to the subclass's timing hook together with a looked-up
        // status string.
        sensorNeedTimeCy(StringLookup.get(""))
    }

    override fun requestPermission(permissions: Array<String>, callback: PermissionResultCallback?) {
        // All of the given permissions go into one request. If the fragment has no activity, this
        // throws NullPointerException with a looked-up message before any request is made.
        PermissionChecker.Builder
            .addPermissions(permissions.toList())
            .setCallback(PermissionCallback(callback))
            .requestPermissions(activity ?: throw NullPointerException(StringLookup.get("")))
    }

    /**
     * 权限申请结果回调：记录日志后通知调用方
     */
    private class PermissionCallback(val callback: PermissionResultCallback?) :
        PermissionChecker.PermissionCallback {

        /**
         * This logs and records a timestamp before calling onSuccess. When callback is null, only
         * the logging and recording happen.
         */
        override fun onGranted() {
            LogUtil.logError(StringLookup.get(""))
            DailyRecordStore.recordTimestamp(StringLookup.get(""))
            callback?.onSuccess()
        }

        /**
         * A denial takes the same path as onFinished, so the caller receives onFail.
         */
        override fun onDenied() = onFinished()

        override fun onFinished() {
            LogUtil.logError(StringLookup.get(""))
            DailyRecordStore.recordTimestamp(StringLookup.get(""))
            callback?.onFail()
        }

    }
}
