/*
 * Contract of native calls available to an H5 game page. Every call takes its arguments as one
 * JSONObject. Those that also take a JsCallback answer through it, so their result may arrive
 * after the call returns. The rest either return a String, Int or Boolean directly or return
 * nothing.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import com.lanmelor.JsCallback
import org.json.JSONObject

/**
 * H5游戏调用原生的接口
 */
interface IBridgeInterface {

    /**
     * None of the calls up to handleEvent takes a JsCallback; whatever they produce comes back as
     * the return value.
     */
    fun getHost(jsonObject: JSONObject): String
    fun reload(jsonObject: JSONObject)
    fun showNoNetworkDialog(jsonObject: JSONObject)
    fun launchH5Page(jsonObject: JSONObject)
    fun launchFeedbackPage(jsonObject: JSONObject)
    fun getSpData(jsonObject: JSONObject): String
    fun isTest(jsonObject: JSONObject): Boolean
    fun isDebug(jsonObject: JSONObject): Boolean
    fun launchPrivacyPolicy(jsonObject: JSONObject)
    fun launchUserProtocol(jsonObject: JSONObject)
    fun isPrivacyAgree(jsonObject: JSONObject): Boolean
    fun saveSpData(jsonObject: JSONObject)
    fun removeSpData(jsonObject: JSONObject)
    fun clearSpData(jsonObject: JSONObject)
    fun onGameBegin(jsonObject: JSONObject)
    /**
     * First of two preloadAd overloads: this one takes only the JSON and returns nothing, while
     * the later one also takes a JsCallback. The number of arguments decides which one is called.
     */
    fun preloadAd(jsonObject: JSONObject)
    fun logout(jsonObject: JSONObject)
    fun gameDetailInfo(jsonObject: JSONObject): String
    fun logcat(jsonObject: JSONObject)
    fun showAdView(jsonObject: JSONObject)
    fun hideAdView(jsonObject: JSONObject)
    fun showAd(jsonObject: JSONObject)
    fun exitPage(jsonObject: JSONObject)
    fun toast(jsonObject: JSONObject)
    fun getDeviceId(jsonObject: JSONObject): String
    fun getNetworkState(jsonObject: JSONObject): String
    fun track(jsonObject: JSONObject)
    fun getScreenResolution(jsonObject: JSONObject): String
    fun takeOverBackpressed(jsonObject: JSONObject)
    fun webScreenCheckUpload(jsonObject: JSONObject)
    /**
     * Like the other Boolean checks in this block, it answers synchronously through its return
     * value.
     */
    fun isAdShield(jsonObject: JSONObject): Boolean
    fun setH5Version(jsonObject: JSONObject)
    fun dpToPx(jsonObject: JSONObject): Int
    fun spToPx(jsonObject: JSONObject): Int
    /**
     * The installation checks isWechatInstall and isAliPayInstall return a Boolean at once,
     * whereas the bind checks isWechatBind and isAliPayBind answer through a JsCallback.
     */
    fun isWechatInstall(jsonObject: JSONObject): Boolean
    fun getStatusBarHeight(jsonObject: JSONObject): Int
    fun uploadGameAction(jsonObject: JSONObject)
    fun getNotchHeight(jsonObject: JSONObject): Int
    fun triggerBehavior(jsonObject: JSONObject)
    /**
     * Callback-style calls begin here, but callback-free ones such as registerPublicProperties,
     * vibrator and backupUserData are mixed in, so check each signature rather than its position.
     */
    fun handleEvent(params: JSONObject, jsCallback: JsCallback)
    fun loadAd(params: JSONObject, jsCallback: JsCallback)
    fun loadAdView(params: JSONObject, jsCallback: JsCallback)
    /**
     * Second preloadAd overload, chosen when a JsCallback is passed along with the JSON.
     */
    fun preloadAd(params: JSONObject, jsCallback: JsCallback)
    fun setVideoQuestionListener(params: JSONObject, jsCallback: JsCallback)
    fun displayVideoAd(params: JSONObject, jsCallback: JsCallback)
    fun checkAntiAddictionPage(params: JSONObject, jsCallback: JsCallback)
    fun getProductConfig(params: JSONObject, jsCallback: JsCallback)
    fun registerPublicProperties(jsonObject: JSONObject)
    fun vibrator(jsonObject: JSONObject)
    fun getWithdrawHomeInfo(params: JSONObject, jsCallback: JsCallback)
    fun getSystemConfig(params: JSONObject, jsCallback: JsCallback)
    fun launchSdkSettingPage(jsonObject: JSONObject)
    fun getReward(params: JSONObject, jsCallback: JsCallback)
    fun queryBackupData(params: JSONObject, jsCallback: JsCallback)
    fun isWechatBind(params: JSONObject, jsCallback: JsCallback)
    fun bindWechat(params: JSONObject, jsCallback: JsCallback)
    fun isAliPayInstall(jsonObject: JSONObject): Boolean
    fun isAliPayBind(params: JSONObject, jsCallback: JsCallback)
    fun bindAliPay(params: JSONObject, jsCallback: JsCallback)
    fun getUserInfo(params: JSONObject, jsCallback: JsCallback)
    fun modifyUserCoin(params: JSONObject, jsCallback: JsCallback)
    fun backupUserData(jsonObject: JSONObject)
    /**
     * loadBidAd answers through a callback, while preloadBidAd below takes only JSON and returns
     * nothing, like the first preloadAd form.
     */
    fun loadBidAd(params: JSONObject, jsCallback: JsCallback)
    fun preloadBidAd(jsonObject: JSONObject)
    fun withdraw(params: JSONObject, jsCallback: JsCallback)
    fun copyToClipboard(jsonObject: JSONObject)
    /**
     * One of only two synchronous String getters in the callback-heavy tail; the other is
     * getPheadString.
     */
    fun getClipboardText(jsonObject: JSONObject): String
    fun reportAnswer(jsonObject: JSONObject)
    fun getCommonFilter(params: JSONObject, jsCallback: JsCallback)
    fun getHttp(params: JSONObject, jsCallback: JsCallback)
    fun postHttp(params: JSONObject, jsCallback: JsCallback)
    fun getDailyTask(params: JSONObject, jsCallback: JsCallback)
    fun withdrawAll(params: JSONObject, jsCallback: JsCallback)
    fun downloadApp(params: JSONObject, jsCallback: JsCallback)
    fun openWanzhuanWithdraw(jsonObject: JSONObject)
    fun setUserAgeVideoType(jsonObject: JSONObject)
    fun setUserGenderVideoType(jsonObject: JSONObject)
    /**
     * The six video calls from pauseVideo to hideVideoView take only JSON and return nothing, so
     * they report no outcome to the caller.
     */
    fun pauseVideo(jsonObject: JSONObject)
    fun resumeVideo(jsonObject: JSONObject)
    fun playLastVideo(jsonObject: JSONObject)
    fun playNextVideo(jsonObject: JSONObject)
    fun showVideoView(jsonObject: JSONObject)
    fun hideVideoView(jsonObject: JSONObject)
    fun getGameHomeInfo(params: JSONObject, jsCallback: JsCallback)
    fun getCourtyardBuildInfo(params: JSONObject, jsCallback: JsCallback)
    fun getAchievementTask(params: JSONObject, jsCallback: JsCallback)
    fun showDaoliangPage(jsonObject: JSONObject)
    fun getLotteryWithdrawInfo(params: JSONObject, jsCallback: JsCallback)
    fun speedPassRecordFinish(jsonObject: JSONObject)
    fun finishGameLaunch(jsonObject: JSONObject)
    /**
     * The three canFree checks answer through a JsCallback rather than returning a Boolean.
     */
    fun canFreeVideoAd(params: JSONObject, jsCallback: JsCallback)
    fun canFreeBannerAd(params: JSONObject, jsCallback: JsCallback)
    fun canFreeInsertAd(params: JSONObject, jsCallback: JsCallback)
    fun getUserCoin(params: JSONObject, jsCallback: JsCallback)
    fun getIngotWithdrawHomeInfo(params: JSONObject, jsCallback: JsCallback)
    fun ingotWithdraw(params: JSONObject, jsCallback: JsCallback)
    fun downloadFile(params: JSONObject, jsCallback: JsCallback)
    fun getWithdrawRecord(params: JSONObject, jsCallback: JsCallback)
    fun configPush(jsonObject: JSONObject)
    fun getCpBallAction(params: JSONObject, jsCallback: JsCallback)
    fun getCpBallIndex(params: JSONObject, jsCallback: JsCallback)
    fun getPheadString(jsonObject: JSONObject): String
    /**
     * The four sync calls (syncTask, syncTaskBegin, syncStageEnter, syncStageLeave) all answer
     * through a JsCallback.
     */
    fun syncTask(params: JSONObject, jsCallback: JsCallback)
    fun syncTaskBegin(params: JSONObject, jsCallback: JsCallback)
    fun syncStageEnter(params: JSONObject, jsCallback: JsCallback)
    fun syncStageLeave(params: JSONObject, jsCallback: JsCallback)
}
