/*
 * Exposes app functions to page JavaScript through a WebView bridge, where every public method is
 * marked @JavascriptInterface. Most calls first log their arguments with NInfo. They then either
 * delegate to utilities such as AppLauncher, BarUtils, PackageUtils and SettingsNavigator, or
 * forward to the WebAppCallback given at construction. Answers go back to JavaScript as plain
 * values: JSON strings, pixel heights, or 1/0 ints in place of booleans. Work that opens screens
 * is wrapped in ThreadUtils.runOnUiThread, because bridge calls arrive on a WebView background
 * thread. The callback is the only state the bridge holds.
 */
package com.lanmelor

import android.text.TextUtils
import android.webkit.JavascriptInterface
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ThreadUtils
import com.daltatix.yhyyb.utils.WanUtil
import com.daltatix.yhyyb.web.CommonWebDialogFragment
import com.daltatix.yhyyb.web.WzWebViewActivity
import org.json.JSONException
import org.json.JSONObject

/**
 * The callback handles requests the bridge cannot complete on its own: WeChat and Alipay auth,
 * saving an image, and going back.
 */
class WebAppBridge(private val callback: WebAppCallback) {

    interface WebAppCallback {
        fun onWxAuth()
        fun onAlipayAuth()
        fun onSaveImg2Album(imgUrl: String)
        fun onGoBack(isBackLastActivity: Boolean)
    }

    /**
     * Only logs the profile data; nothing is forwarded to analytics.
     */
    @JavascriptInterface
    fun trackProfile(isCover: Boolean, propertiesJson: String) {
        NInfo(TAG, "${StringLookup.lookupText("")}$isCover${StringLookup.lookupText("")}$propertiesJson")
    }

    @JavascriptInterface
    fun track(eventName: String, propertiesJson: String) {
        NInfo(TAG, "${StringLookup.lookupText("")}$eventName${StringLookup.lookupText("")}$propertiesJson")
        // Skips tracking when either argument is empty. Malformed JSON is caught and printed, so
        // the page gets no error.
        if (!TextUtils.isEmpty(eventName) && !TextUtils.isEmpty(propertiesJson)) {
            try {
                val jo = JSONObject(propertiesJson)
                AnalyticsTracker.getInstance().trackEvent(eventName, jo, false)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Unlike track, this only logs and sends no event.
     */
    @JavascriptInterface
    fun trackFrequent(eventName: String, propertiesJson: String) {
        NInfo(TAG, "${StringLookup.lookupText("")}$eventName${StringLookup.lookupText("")}$propertiesJson")
    }

    /**
     * Returns a JSON string with four fields: app name, version name, version code and package
     * name, in that order. The keys come from StringLookup.
     */
    @JavascriptInterface
    fun appInfo(): String {
        val msg = JSONObject()
        msg.put(StringLookup.lookupText(""), AppUtils.getAppName())
        msg.put(StringLookup.lookupText(""), AppUtils.getAppVersionName())
        msg.put(StringLookup.lookupText(""), AppUtils.getAppVersionCode())
        msg.put(StringLookup.lookupText(""), AppUtils.getAppPackageName())
        return msg.toString()
    }

    // 以下下载接口已弃用，只记录日志
    @Deprecated("")
    @JavascriptInterface
    fun download(url: String, packageName: String) {
        NInfo(TAG, "${StringLookup.lookupText("")}$url${StringLookup.lookupText("")}$packageName")
    }

    @Deprecated("")
    @JavascriptInterface
    fun downloadAndInstall(url: String, packageName: String) {
        NInfo(TAG, "${StringLookup.lookupText("")}$url${StringLookup.lookupText("")}$packageName")
    }

    @Deprecated("")
    @JavascriptInterface
    fun downloadAndInstallV2(url: String, packageName: String, appName: String?) {
        // The appName argument is accepted but not written to the log.
        NInfo(TAG, "${StringLookup.lookupText("")}$url${StringLookup.lookupText("")}$packageName${StringLookup.lookupText("")}")
    }

    @JavascriptInterface
    fun startApp(packageName: String) {
        NInfo(TAG, "${StringLookup.lookupText("")}$packageName")
        // Launches asynchronously and returns nothing, so the page cannot learn whether the app
        // started.
        AppLauncher.launchPackageAsync(packageName)
    }

    @JavascriptInterface
    fun goStoreDetail(storePackageName: String, appPackageName: String): Int {
        NInfo(TAG, "${StringLookup.lookupText("")}$appPackageName${StringLookup.lookupText("")}$storePackageName")
        // The launcher's int result is passed to JavaScript unchanged.
        return AppLauncher.openUri(storePackageName, appPackageName)
    }

    @JavascriptInterface
    fun getStatusBarHeight(): Int {
        val statusBarHeight = BarUtils.getStatusBarHeight()
        NInfo(TAG, "${StringLookup.lookupText("")}$statusBarHeight")
        return statusBarHeight
    }

    @JavascriptInterface
    fun getNavigationBarHeight(): Int {
        val navigationBarHeight: Int = BarUtils.getNavBarHeight()
        NInfo(TAG, "${StringLookup.lookupText("")}$navigationBarHeight")
        return navigationBarHeight
    }

    @JavascriptInterface
    fun getNetHeadString(): String {
        val netHeadString = UrlUtils.getNetHead(AppContext.getContext()).toString()
        NInfo(TAG, "${StringLookup.lookupText("")}$netHeadString")
        return netHeadString
    }

    @JavascriptInterface
    fun requestPermissionPhoneState() {
        // Only logs; no permission is requested here.
        NInfo(TAG, StringLookup.lookupText(""))
    }

    @JavascriptInterface
    fun hasActionBar(): Int {
        // Always reports 0 to the page.
        return 0
    }

    @JavascriptInterface
    fun checkAppInstalled(packageName: String): Int {
        val isInstalled = PackageUtils.isAppInstalled(AppContext.getContext(), packageName)
        NInfo(TAG, "${StringLookup.lookupText("")}$packageName${StringLookup.lookupText("")}$isInstalled")
        // The boolean is encoded as 1 or 0, the same flag convention used by the other query
        // methods.
        return if (isInstalled) 1 else 0
    }

    @JavascriptInterface
    fun isNotificationEnabled(): Int {
        val isE = NotificationHelper.isNotificationEnabled()
        return if (isE) 1 else 0
    }

    @JavascriptInterface
    fun openNotification() {
        // Runs on the bridge thread rather than being posted to the UI thread. It does nothing
        // when there is no top activity.
        ActivityUtils.getTopActivity()?.let { NotificationHelper.openNotificationSettings(it)  }
    }

    @JavascriptInterface
    fun launchFeedback() {
        NInfo(TAG, "${StringLookup.lookupText("")}")
        // The top activity is looked up when the posted block runs on the UI thread; if there is
        // none, the call is dropped.
        ThreadUtils.runOnUiThread { ActivityUtils.getTopActivity()?.let { SettingsNavigator.openFeedback(it) } }
    }

    @JavascriptInterface
    fun launchPolicyAgreement() {
        NInfo(TAG, "${StringLookup.lookupText("")}")
        ThreadUtils.runOnUiThread { ActivityUtils.getTopActivity()?.let { SettingsNavigator.openPolicyAgreement(it) } }
    }

    @JavascriptInterface
    fun launchUserAgreement() {
        NInfo(TAG, "${StringLookup.lookupText("")}")
        ThreadUtils.runOnUiThread { ActivityUtils.getTopActivity()?.let { SettingsNavigator.openUserAgreement(it) } }
    }

    @JavascriptInterface
    fun launchUrlDialog(url: String, width: Int, height: Int, isCanceledOnTouchOutside: Boolean) {
        NInfo(
            TAG,
            "${StringLookup.lookupText("")}$url${StringLookup.lookupText("")}$width${StringLookup.lookupText("")}$height${StringLookup.lookupText("")}$isCanceledOnTouchOutside"
        )
        // Width and height are only logged; the dialog receives just the url and the outside-touch
        // flag.
        CommonWebDialogFragment.showDialog(url, isCanceledOnTouchOutside)
    }

    @JavascriptInterface
    fun launchUrl(
        url: String,
        isFullScreen: Boolean,
        title: String?,
        isBackImmediately: Boolean,
        isFitsSystem: Boolean,
        bgColor: Int,
    ) {
        NInfo(TAG, "${StringLookup.lookupText("")}$url")
        // Only url is used. The full-screen, title, back, fits-system and background-colour
        // arguments are ignored and not logged.
        ThreadUtils.runOnUiThread { launchWebPage(url) }
    }

    // 在栈顶 Activity 上打开网页
    private fun launchWebPage(url: String) {
        // Returns silently when no activity is in the foreground.
        val topActivity = ActivityUtils.getTopActivity() ?: return
        WzWebViewActivity.start(topActivity, url)
    }

    @JavascriptInterface
    fun launchWxProgram(wxProgramSourceId: String, requestId: String): Int {
        NInfo(
            TAG,
            "${StringLookup.lookupText("")}$wxProgramSourceId${StringLookup.lookupText("")}$requestId"
        )
        val result = AppLauncher.launchMiniProgram(wxProgramSourceId, requestId)
        NInfo(TAG, "${StringLookup.lookupText("")}${if (result) 1 else 0}")
        // For example, a successful launch is logged and returned as 1, a failed one as 0.
        return if (result) 1 else 0
    }

    @JavascriptInterface
    fun launchWxProgramV2(wxProgramSourceId: String, requestId: String, extendParam: String): Int {
        NInfo(
            TAG,
            "${StringLookup.lookupText("")}$wxProgramSourceId${StringLookup.lookupText("")}$requestId${StringLookup.lookupText("")}$extendParam"
        )
        // Same as launchWxProgram, but extendParam is also passed to the mini-program launch.
        val result = AppLauncher.launchMiniProgram(wxProgramSourceId, requestId, extendParam)
        NInfo(TAG, "${StringLookup.lookupText("")}${if (result) 1 else 0}")
        return if (result) 1 else 0
    }

    @JavascriptInterface
    fun wxAuth() {
        NInfo(TAG, StringLookup.lookupText(""))
        // Forwarded on the bridge thread, so the callback must switch threads itself before
        // touching UI. goBack, by contrast, is posted to the UI thread.
        callback.onWxAuth()
    }

    @JavascriptInterface
    fun alipayAuth() {
        NInfo(TAG, StringLookup.lookupText(""))
        callback.onAlipayAuth()
    }

    @JavascriptInterface
    fun saveImg2Album(imgUrl: String) {
        NInfo(TAG, "${StringLookup.lookupText("")}$imgUrl")
        callback.onSaveImg2Album(imgUrl)
    }

    @JavascriptInterface
    fun openBrowser(url: String) {
        NInfo(TAG, "${StringLookup.lookupText("")}$url")
        WanUtil.openTopActivityUri(url)
    }

    @JavascriptInterface
    fun goBack(isBackLastActivity: Boolean) {
        NInfo(TAG, "${StringLookup.lookupText("")}$isBackLastActivity")
        // Posted to the UI thread so the callback can finish or navigate activities directly.
        ThreadUtils.runOnUiThread { callback.onGoBack(isBackLastActivity) }
    }

    companion object {
        @JvmField
        val TAG: String = StringLookup.lookupText("")
    }
}
