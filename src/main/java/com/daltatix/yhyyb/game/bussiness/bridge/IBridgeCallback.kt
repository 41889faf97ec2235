/*
 * Declares the hooks a host screen implements so the game bridge can drive it. These cover game
 * loading and failure, task sync results, question-video playback, back-press takeover, and page
 * and H5 launching. They also cover permissions, JavaScript evaluation and access to the Activity,
 * Context and views. Members with bodies default to doing nothing, returning false or echoing
 * their input, so an implementer must supply only the bodyless ones.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.lanmelor.TaskValue
import com.lanmelor.ProductSpec
import com.lanmelor.RewardConfig
import com.lanmelor.CashReward
import com.lanmelor.JsCallback
import com.lanmelor.RequestHandler
import com.lanmelor.GameContainer
import com.lanmelor.PermissionResultCallback
import com.lanmelor.TaskRecord
import org.json.JSONObject

interface IBridgeCallback {

    /**
     * 加载游戏，配置必要数据
     *
     * @param session  小游戏session信息
     */
    fun onLoadGame(session: GameContainer) {}

    /**
     * 加载游戏，开始加载页面，此时请打开loading页面
     */
    fun startLoadGame() {}

    /**
     * 领取现金回调
     *
     * @param cashReward 奖励信息
     */
    fun onVideoAdGetReward(cashReward: CashReward) {}

    /**
     * 网页加载完成即将显示，开始加载
     *
     * @param session 小游戏参数
     */
    fun onLoadingBegin(session: GameContainer, isCache: Boolean) {}

    /**
     * 游戏体验，开始通知隐藏loading页面
     */
    fun gameBegin()

    /**
     * 出现加载错误，显示网络异常页面
     *
     * @param code 错误码
     * @param message 错误信息
     */
    fun onRequestGameFailed(code: String, message: String) {}

    /**
     * 请求小游戏信息成功
     * @param session session信息
     */
    fun onRequestGameSuccess(session: GameContainer) {}

    /**
     * 收到同步任务请求，开始通知系统同步任务
     *
     * @param  taskRecord 任务信息
     */
    fun onSyncTaskBegin(taskRecord: TaskRecord) {}

    /**
     * 同步任务请求成功，单此任务结束
     *
     * @param  rewardConfig 任务信息
     */
    fun onSyncTaskSuccess(rewardConfig: RewardConfig) {}

    /**
     * 同步任务请求结束，成功或失败都会返回
     *
     * @param  taskValue 任务结束信息
     */
    fun onSyncTaskEnd(taskValue: TaskValue) {}

    /**
     * 点击模拟返回按钮
     */
    fun handleBackPressed()

    /**
     * The no-argument form has no body, so every implementer must provide it, while the overload
     * taking a ProductSpec further down defaults to empty.
     */
    fun finishGameLaunch()

    /**
     * 开启H5页面
     *
     * @param jsonObject H5页面参数
     * @return true 拦截，false 不拦截
     */
    fun launchH5Page(jsonObject: JSONObject): Boolean {
        // Returning false by default leaves the H5 launch uncaught unless an implementer overrides
        // this.
        return false
    }

    fun exitPage()

    /**
     * Receives a script string from the bridge; how and where it runs is left to the implementer.
     */
    fun evaluateJavascript(evaluateValue: String)

    fun reportAnswer(index: Int)

    fun reload()

    /**
     * 显示提问视频
     */
    fun showVideoView()

    /**
     * 隐藏提问视频
     */
    fun hideVideoView()

    /**
     * 播放下一个视频
     */
    fun playNextVideo()

    /**
     * 播放上一个视频
     */
    fun playLastVideo()

    /**
     * 设置监听
     */
    fun setVideoQuestionListener(listener: JsCallback)

    /**
     * 返回activity
     */
    fun getActivityInstance(): Activity?

    /**
     * 返回Context
     */
    fun getContextInstance(): Context?

    /**
     * 设置年龄（Speed）
     */
    fun setUserAgeVideoType(userAge: String)

    /**
     * 设置性别（Speed）
     */
    fun setUserGenderVideoType(userGender: String)

    /**
     * The result is nullable, so callers must cope with getting no root view back.
     */
    fun getRootView(): View?

    /**
     * 播放视频
     */
    fun resumeVideo()

    /**
     * 暂停视频
     */
    fun pauseVideo()

    /**
     * 页面是否运行中
     */
    fun isActivityRunning(): Boolean

    /**
     * The result is also nullable; callers must check before adding feed content to it.
     */
    fun getFeedAdContainer(): ViewGroup?

    fun showErrorViewFromGP(){}

    /**
     * Like showErrorViewFromGP, this defaults to a no-op, so the error view is untouched unless
     * overridden.
     */
    fun hideErrorViewFromGP(){}

    /**
     * 拦截返回
     */
    fun takeOverBackPressed(enable: Boolean)
    fun onDownloadOfflinePackageProgress(progress: Float) {}
    fun onArpuThresholdReached(isReached: Boolean) {}
    fun finishGameLaunch(product: ProductSpec) {
    }

    /**
     * 调用JS通用方法，结果通过回调返回
     */
    fun handleEvent(jsonObject: JSONObject, jsCallback: JsCallback) {
        // The default passes the incoming JSON straight back through the callback, so an unhandled
        // event returns its own request object to the caller.
        jsCallback.callback(jsonObject)
    }

    /**
     * Because permissionCallback is nullable, an implementer must handle a request with no one to
     * notify.
     */
    fun requestPermission(permissions: Array<String>, permissionCallback: PermissionResultCallback?)
    /**
     * The default ignores the handler, which may itself be null.
     */
    fun onCreateWebRequestCall(requestHandler: RequestHandler?) {

    }

    fun showNoNetworkDialog()
    fun onSpeedPassRecordFinish() {}
}
