/*
 * Hosts a game page in a dsbridge DWebView built on the Tencent X5 engine, and leaves layout,
 * error views, the bridge object and request interception to subclasses. initView creates the web
 * view, attaches it to the subclass container and sets up its settings and clients. loadUrl then
 * stores the address and starts loading once the fragment is added. The page clients report load
 * state through the shared bError flag: onPageStarted clears it, onReceivedError sets it for
 * main-frame failures, and onPageFinished reads it to pick the error or normal view. onDestroyView
 * tears the view down and resets the monitor flag, so a recreated view registers its interface
 * again.
 */
package com.daltatix.yhyyb.game.bussiness.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.view.ViewGroup
import com.lanmelor.Logger
import com.lanmelor.StringLookup
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.bridge.WebJavaScripCrashInterface
import wendu.dsbridgex5.DWebView

abstract class GameWebFragment : GameBaseFragment() {

    /**
     * Holds the last non-blank address passed to loadUrl. It is kept even when the fragment is not
     * yet added, and reload does nothing while it is null or blank.
     */
    private var mUrl: String? = null
    var mWebView: DWebView? = null
    /**
     * Guards registerJsMonitor so the crash interface is added once per web view. onDestroyView
     * resets it.
     */
    private var bHasRegisterJsMonitor: Boolean = false

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Sends a script looked up through StringLookup when visibility changes. Nothing happens
        // before initWebView or after onDestroyView, because the view is null then.
        mWebView?.evaluateJavascript(StringLookup.lookupText(if (isVisibleToUser) "" else ""))
    }

    /**
     * Error state of the current navigation, shared by the client callbacks below.
     */
    private var bError: Boolean = false

    val webView: DWebView? get() = mWebView

    override fun initView() {
        initWebView()
    }

    private fun initWebView() {
        // The view is built on the fragment's context and fills its container. If
        // getWebViewContainer returns null, the view is still configured but never shown.
        mWebView = DWebView(getContextInstance())
        getWebViewContainer()?.addView(mWebView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        initWebSetting()
    }

    private fun initWebSetting() {
        Logger.instance.infoWithTag(StringLookup.lookupText(""), StringLookup.lookupText("") + QbSdk.getTbsVersion(context))
        Logger.instance.infoWithTag(StringLookup.lookupText(""), StringLookup.lookupText(if (mWebView?.x5WebViewExtension != null) "" else ""))
        val webSettings = mWebView?.settings
        webSettings?.allowFileAccess = true
        webSettings?.allowContentAccess = true
        // File URLs may be loaded, but their scripts cannot reach other file or cross-origin
        // content.
        webSettings?.setAllowFileAccessFromFileURLs(false)
        webSettings?.setAllowUniversalAccessFromFileURLs(false)
        webSettings?.mediaPlaybackRequiresUserGesture = false
        webSettings?.domStorageEnabled = true
        webSettings?.cacheMode = WebSettings.LOAD_DEFAULT

        // bridgeInterface comes from the base class; GameWebFragmentImp fills it in
        // initBridgeInterface.
        mWebView?.setJavascriptInterface(bridgeInterface)
        // Remote debugging of page content follows GameBusinessSdk.isMusicEnabled(), the same
        // check that gates alerts below.
        WebView.setWebContentsDebuggingEnabled(GameBusinessSdk.isMusicEnabled())

        mWebView?.webViewClient = object : WebViewClient() {
            override fun onPageFinished(p0: WebView?, p1: String?) {
                super.onPageFinished(p0, p1)
                // bError reflects only main-frame errors since the last onPageStarted. For
                // example, a failed main document shows the error view, while a failed image does
                // not.
                if (bError) {
                    showErrorView()
                } else {
                    hideErrorView()
                }
                sensorNeedTimeCy(StringLookup.lookupText(""))

                // Subclasses opt in through shouldMonitorGame. By default no monitoring script is
                // injected.
                if (shouldMonitorGame()) {
                    val path = StringLookup.lookupText("")
                    mWebView?.evaluateJavascript(path)
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                bError = false
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                // Sub-resource failures are ignored, so a missing image or script does not replace
                // the whole page with the error view.
                if (request?.isForMainFrame == true) {
                    Logger.instance.info(StringLookup.lookupText("") + request.url + StringLookup.lookupText("") + error?.errorCode + StringLookup.lookupText("") + error?.description)
                    bError = true
                }
            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
            }

            override fun shouldInterceptRequest(
                view: WebView?,
                request: WebResourceRequest?
            ): WebResourceResponse? {
                // A null answer from the fragment hook falls through to the X5 default, so
                // subclasses only return the responses they want to replace.
                return this@GameWebFragment.shouldInterceptRequest(view, request) ?: super.shouldInterceptRequest(view, request)
            }

            override fun onRenderProcessGone(
                view: WebView?,
                detail: WebViewClient.RenderProcessGoneDetail?
            ): Boolean {
                // The fragment's default returns false, which leaves handling of a lost renderer
                // to the engine.
                return this@GameWebFragment.onRenderProcessGone(view, detail)
            }
        }

        mWebView?.webChromeClient = object : WebChromeClient() {

            override fun onJsAlert(
                p0: WebView?,
                p1: String?,
                p2: String?,
                p3: JsResult?
            ): Boolean {
                // When the check is false the alert is swallowed: returning true tells the engine
                // it was handled, so no dialog appears.
                return if (GameBusinessSdk.isMusicEnabled()) {
                    super.onJsAlert(p0, p1, p2, p3)
                } else {
                    true
                }
            }

            override fun onProgressChanged(p0: WebView?, p1: Int) {
                // Runs on every progress callback, but the bHasRegisterJsMonitor guard lets only
                // the first call add the interface.
                registerJsMonitor()
                super.onProgressChanged(p0, p1)
            }

            override fun onReceivedTitle(p0: WebView?, p1: String?) {
                super.onReceivedTitle(p0, p1)
            }

            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                this@GameWebFragment.onConsoleMessage(consoleMessage)
                // The hook sees every console message, while the return value still comes from the
                // base client.
                return super.onConsoleMessage(consoleMessage)
            }
        }
    }

    open fun onConsoleMessage(consoleMessage: ConsoleMessage?) {

    }

    abstract fun getWebViewContainer(): ViewGroup?

    abstract fun showErrorView()

    abstract fun hideErrorView()

    open fun shouldMonitorGame() = false

    open fun onRenderProcessGone(view: WebView?, detail: WebViewClient.RenderProcessGoneDetail?): Boolean {
        return false
    }

    open fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        return null
    }

    /**
     * Blank or null addresses are ignored and leave mUrl untouched. A valid address is stored
     * first, so it survives when the fragment is not yet added, in which case nothing loads. When
     * loading, JSHookAop.loadUrl receives the same view and address before the real load.
     */
    open fun loadUrl(url: String?) {
        if (url.isNullOrBlank()) {
            return
        }
        mUrl = url
        if (!isAdded) {
            return
        }
        mWebView?.apply {
            JSHookAop.loadUrl(this, mUrl)
            loadUrl(mUrl)
        }

        sensorNeedTimeCy(StringLookup.lookupText(""))
    }

    private fun loadPageIfNeed() {
        if (!mUrl.isNullOrBlank()) {
            loadUrl(mUrl)
        }
    }

    override fun reload() {
        // Does nothing until some non-blank address has gone through loadUrl, even if the view
        // already holds a page.
        if (mUrl.isNullOrBlank()) {
            return
        }

        mWebView?.reload()
    }

    override fun evaluateJavascript(evaluateValue: String) {
        mWebView?.evaluateJavascript(evaluateValue)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the crash interface is registered again on the next web view.
        bHasRegisterJsMonitor = false
        mWebView?.let {
            it.stopLoading()
            // Clients are detached before destroy, so no callback reaches this fragment during
            // teardown.
            it.webViewClient = null
            it.webChromeClient = null
            it.destroy()
            (it.parent as? ViewGroup)?.removeView(it)
        }
        // Later calls that use mWebView do nothing until initView runs again.
        mWebView = null
    }

    override fun handleBackPressed() {
        // Back presses go to the page as a script instead of closing the fragment, so the page
        // decides what happens.
        evaluateJavascript(StringLookup.lookupText(""))
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Restarts the engine's JavaScript timers when the fragment returns to the foreground.
        mWebView?.resumeTimers()
    }

    /**
     * WebView数据监控接口注册
     */
    private fun registerJsMonitor() {
        if (bHasRegisterJsMonitor) {
            return
        }
        bHasRegisterJsMonitor = true
        // Exposes a WebJavaScripCrashInterface instance to page scripts, under a name taken from
        // StringLookup.
        mWebView?.addJavascriptInterface(WebJavaScripCrashInterface(), StringLookup.lookupText(""))
    }

    /**
     * 暂停游戏音乐
     */
    fun pauseGameMusic() {
        // Both music methods only send a script to the page, and do nothing when the view is null.
        mWebView?.evaluateJavascript(StringLookup.lookupText(""))
    }

    /**
     * 继续播放游戏音乐
     */
    fun replayGameMusic() {
        mWebView?.evaluateJavascript(StringLookup.lookupText(""))
    }
}
