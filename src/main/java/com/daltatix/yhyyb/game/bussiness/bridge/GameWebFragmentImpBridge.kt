/*
 * Implements IBridgeInterface with bodies that do nothing. Each query returns a fixed default (an
 * empty string, false or 0), and each command returns at once. Each callback-style method returns
 * without touching its JsCallback. No state is kept and no method reads its JSONObject argument,
 * so calls may come in any order, any number of times, with any payload, including an empty
 * object. Callers get the same answer whatever they send and must treat an empty string as having
 * no value rather than parse it.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import com.lanmelor.JsCallback
import org.json.JSONObject

/**
 * Holds no fields, so one instance can serve any number of callers or threads with no setup order
 * or locking.
 */
class GameWebFragmentImpBridge : IBridgeInterface {

    /**
     * Returns an empty string for every input, so a caller that prefixes a path with it gets the
     * path alone: "" + "/index" gives "/index".
     */
    override fun getHost(jsonObject: JSONObject): String {
        return ""
    }

    override fun reload(jsonObject: JSONObject) {
    }

    override fun showNoNetworkDialog(jsonObject: JSONObject) {
    }

    override fun launchH5Page(jsonObject: JSONObject) {
    }

    override fun launchFeedbackPage(jsonObject: JSONObject) {
    }

    /**
     * Ignores the key in jsonObject and returns "", so a value passed to saveSpData below is never
     * read back here.
     */
    override fun getSpData(jsonObject: JSONObject): String {
        return ""
    }

    /**
     * Both mode flags are fixed to false, so any branch that depends on test or debug mode takes
     * the other path.
     */
    override fun isTest(jsonObject: JSONObject): Boolean {
        return false
    }

    override fun isDebug(jsonObject: JSONObject): Boolean {
        return false
    }

    override fun launchPrivacyPolicy(jsonObject: JSONObject) {
    }

    override fun launchUserProtocol(jsonObject: JSONObject) {
    }

    /**
     * Always false, so a caller gating on this value sees the privacy terms as not agreed on every
     * call.
     */
    override fun isPrivacyAgree(jsonObject: JSONObject): Boolean {
        return false
    }

    /**
     * saveSpData, removeSpData and clearSpData all return at once, since there is no stored state
     * for them to change.
     */
    override fun saveSpData(jsonObject: JSONObject) {
    }

    override fun removeSpData(jsonObject: JSONObject) {
    }

    override fun clearSpData(jsonObject: JSONObject) {
    }

    override fun onGameBegin(jsonObject: JSONObject) {
    }

    override fun preloadAd(jsonObject: JSONObject) {
    }

    override fun logout(jsonObject: JSONObject) {
    }

    override fun gameDetailInfo(jsonObject: JSONObject): String {
        return ""
    }

    override fun logcat(jsonObject: JSONObject) {
    }

    override fun showAdView(jsonObject: JSONObject) {
    }

    override fun hideAdView(jsonObject: JSONObject) {
    }

    override fun showAd(jsonObject: JSONObject) {
    }

    override fun exitPage(jsonObject: JSONObject) {
    }

    override fun toast(jsonObject: JSONObject) {
    }

    /**
     * Returns "" rather than null, so the caller receives an empty string it must check for.
     */
    override fun getDeviceId(jsonObject: JSONObject): String {
        return ""
    }

    override fun getNetworkState(jsonObject: JSONObject): String {
        return ""
    }

    override fun track(jsonObject: JSONObject) {
    }

    override fun getScreenResolution(jsonObject: JSONObject): String {
        return ""
    }

    override fun takeOverBackpressed(jsonObject: JSONObject) {
    }

    override fun webScreenCheckUpload(jsonObject: JSONObject) {
    }

    override fun isAdShield(jsonObject: JSONObject): Boolean {
        return false
    }

    override fun setH5Version(jsonObject: JSONObject) {
    }

    /**
     * dpToPx and spToPx give 0 for any value (16 dp becomes 0 px), so a size computed from them is
     * zero.
     */
    override fun dpToPx(jsonObject: JSONObject): Int {
        return 0
    }

    override fun spToPx(jsonObject: JSONObject): Int {
        return 0
    }

    override fun isWechatInstall(jsonObject: JSONObject): Boolean {
        return false
    }

    /**
     * Status bar and notch heights are both 0, so offsets built from them add nothing.
     */
    override fun getStatusBarHeight(jsonObject: JSONObject): Int {
        return 0
    }

    override fun uploadGameAction(jsonObject: JSONObject) {
    }

    override fun getNotchHeight(jsonObject: JSONObject): Int {
        return 0
    }

    override fun triggerBehavior(jsonObject: JSONObject) {
    }

    /**
     * From here on, the methods taking a JsCallback return without calling it, so a caller waiting
     * on a reply through that callback gets none.
     */
    override fun handleEvent(params: JSONObject, jsCallback: JsCallback) {
    }

    override fun loadAd(params: JSONObject, jsCallback: JsCallback) {
    }

    override fun loadAdView(params: JSONObject, jsCallback: JsCallback) {
    }

    /**
     * Overload of preloadAd that also takes a callback, chosen by argument count. Like the
     * one-argument form, it does nothing.
     */
    override fun preloadAd(params: JSONObject, jsCallback: JsCallback) {
    }

    override fun setVideoQuestionListener(params: JSONObject, jsCallback: JsCallback) {
    }

    override fun displayVideoAd(params: JSONObject, jsCallback: JsCallback) {
    }

    override fun checkAntiAddictionPage(params: JSONObject, jsCallback: JsCallback) {
    }

    override fun getProductConfig(params: JSONObject, jsCallback: JsCallback) {
    }

    override fun registerPublicProperties(jsonObject: JSONObject) {
    }

    override fun vibrator(jsonObject: JSONObject) {
    }

    override fun getWithdrawHomeInfo(params: JSONObject, jsCallback: JsCallback) {
    }

    override fun getSystemConfig(params: JSONObject, jsCallback: JsCallback) {
    }

    override fun launchSdkSettingPage(jsonObject: JSONObject) {
    }

    override fun getReward(params: JSONObject, jsCallback: JsCallback) {
    }

    override fun queryBackupData(params: JSONObject, jsCallback: JsCallback) {
    }

    override fun isWechatBind(params: JSONObject, jsCallback: JsCallback) {
    }

    override fun bindWechat(params: JSONObject, jsCallback: JsCallback) {
    }

    /**
     * Fixed to false, the same as the other install check above.
     */
    override fun isAliPayInstall(jsonObject: JSONObject): Boolean {
        return false
    }

    override fun isAliPayBind(params: JSONObject, jsCallback: JsCallback) {
    }

    override fun bindAliPay(params: JSONObject, jsCallback: JsCallback) {
    }

    override fun getUserInfo(params: JSONObject, jsCallback: JsCallback) {
    }

    override fun modifyUserCoin(params: JSONObject, jsCallback: JsCallback) {
    }

    override fun backupUserData(jsonObject: JSONObject) {
    }

    override fun loadBidAd(params: JSONObject, jsCallback: JsCallback) {
    }

    override fun preloadBidAd(jsonObject: JSONObject) {
    }

    override fun withdraw(params: JSONObject, jsCallback: JsCallback) {
    }

    override fun copyToClipboard(jsonObject: JSONObject) {
    }

    /**
     * Returns "" without reading anything, so copyToClipboard followed by this call gives ""
     * rather than the copied text.
     */
    override fun getClipboardText(jsonObject: JSONObject): String {
        return ""
    }

    override fun reportAnswer(jsonObject: JSONObject) {
    }

    override fun getCommonFilter(params: JSONObject, jsCallback: JsCallback) {
    }

    override fun getHttp(params: JSONObject, jsCallback: JsCallback) {
    }

    override fun postHttp(params: JSONObject, jsCallback: JsCallback) {
    }

    override fun getDailyTask(params: JSONObject, jsCallback: JsCallback) {
    }

    override fun withdrawAll(params: JSONObject, jsCallback: JsCallback) {
    }

    override fun downloadApp(params: JSONObject, jsCallback: JsCallback) {
    }

    override fun openWanzhuanWithdraw(jsonObject: JSONObject) {
    }

    override fun setUserAgeVideoType(jsonObject: JSONObject) {
    }

    override fun setUserGenderVideoType(jsonObject: JSONObject) {
    }

    override fun pauseVideo(jsonObject: JSONObject) {
    }

    override fun resumeVideo(jsonObject: JSONObject) {
    }

    override fun playLastVideo(jsonObject: JSONObject) {
    }

    override fun playNextVideo(jsonObject: JSONObject) {
    }

    override fun showVideoView(jsonObject: JSONObject) {
    }

    override fun hideVideoView(jsonObject: JSONObject) {
    }

    override fun getGameHomeInfo(params: JSONObject, jsCallback: JsCallback) {
    }

    override fun getCourtyardBuildInfo(params: JSONObject, jsCallback: JsCallback) {
    }

    override fun getAchievementTask(params: JSONObject, jsCallback: JsCallback) {
    }

    override fun showDaoliangPage(jsonObject: JSONObject) {
    }

    override fun getLotteryWithdrawInfo(params: JSONObject, jsCallback: JsCallback) {
    }

    override fun speedPassRecordFinish(jsonObject: JSONObject) {
    }

    override fun finishGameLaunch(jsonObject: JSONObject) {
    }

    override fun canFreeVideoAd(params: JSONObject, jsCallback: JsCallback) {
    }

    override fun canFreeBannerAd(params: JSONObject, jsCallback: JsCallback) {
    }

    override fun canFreeInsertAd(params: JSONObject, jsCallback: JsCallback) {
    }

    override fun getUserCoin(params: JSONObject, jsCallback: JsCallback) {
    }

    override fun getIngotWithdrawHomeInfo(params: JSONObject, jsCallback: JsCallback) {
    }

    override fun ingotWithdraw(params: JSONObject, jsCallback: JsCallback) {
    }

    override fun downloadFile(params: JSONObject, jsCallback: JsCallback) {
    }

    override fun getWithdrawRecord(params: JSONObject, jsCallback: JsCallback) {
    }

    override fun configPush(jsonObject: JSONObject) {
    }

    override fun getCpBallAction(params: JSONObject, jsCallback: JsCallback) {
    }

    override fun getCpBallIndex(params: JSONObject, jsCallback: JsCallback) {
    }

    /**
     * Returns "", the same as the other string getters in this class.
     */
    override fun getPheadString(jsonObject: JSONObject): String {
        return ""
    }

    /**
     * syncTask, syncTaskBegin, syncStageEnter and syncStageLeave keep no record, so begin or enter
     * calls need not be paired with leave calls.
     */
    override fun syncTask(params: JSONObject, jsCallback: JsCallback) {
    }

    override fun syncTaskBegin(params: JSONObject, jsCallback: JsCallback) {
    }

    override fun syncStageEnter(params: JSONObject, jsCallback: JsCallback) {
    }

    override fun syncStageLeave(params: JSONObject, jsCallback: JsCallback) {
    }
}
