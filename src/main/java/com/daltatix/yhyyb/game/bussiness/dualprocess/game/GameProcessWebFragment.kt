/*
 * Hosts a DWebView that shows game pages inside a fragment. initView creates the view, adds it to
 * the container the subclass supplies, and sets up settings, the JS bridge and both clients;
 * loadUrl can only load a page after that. The WebViewClient callbacks share the hasError flag:
 * onPageStarted clears it, main-frame errors set it, and onPageFinished uses it to show or hide
 * the error view. Subclasses change behaviour through open hooks, and the default request hook
 * rewrites matching HTML documents before the page receives them. onDestroyView tears the view
 * down and clears the reference.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import android.graphics.Bitmap
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import com.lanmelor.HtmlFetcher
import com.lanmelor.JsCallback
import com.lanmelor.Logger
import com.lanmelor.StatisticsLogger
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
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessGameProcessSdk
import com.daltatix.yhyyb.game.bussiness.fragment.GameBaseFragment
import wendu.dsbridgex5.DWebView
import java.io.ByteArrayInputStream

abstract class GameProcessWebFragment : GameBaseFragment() {

    /**
     * This is null before initView and after onDestroyView. Every use goes through a safe call, so
     * calls outside that window do nothing.
     */
    var mWebView: DWebView? = null
    /**
     * Only main-frame errors set this, and each page start clears it, so a failed subresource
     * never shows the error view.
     */
    private var hasError: Boolean = false

    /**
     * Holds the last non-blank URL passed to loadUrl, stored before the isAdded check.
     */
    private var url: String? = null
    /**
     * Defaults to false. When true, onPageFinished runs an extra looked-up script after every page
     * load.
     */
    open fun shouldMonitorGame(): Boolean {
        return false
    }

    /**
     * This needs mWebView to exist; initWebView calls it right after building the view.
     */
    private fun initWebSetting() {
        Logger.infoWithTag(StringLookup.lookupText(""), StringLookup.lookupText("") + QbSdk.getTbsVersion(context))
        Logger.infoWithTag(StringLookup.lookupText(""),  StringLookup.lookupText(if (mWebView?.x5WebViewExtension != null) "" else "")
        )
        mWebView?.settings?.apply {
            // File and content URLs can be read, but pages loaded from file URLs can't reach other
            // file or cross-origin content.
            allowFileAccess = true
            allowContentAccess = true
            setAllowFileAccessFromFileURLs(false)
            setAllowUniversalAccessFromFileURLs(false)
            // Lets media play without a user tap.
            mediaPlaybackRequiresUserGesture = false
            domStorageEnabled = true
            cacheMode = WebSettings.LOAD_DEFAULT
        }
        mWebView?.setJavascriptInterface(bridgeInterface)
        // Remote debugging follows the same host flag that decides whether JS alerts are shown.
        WebView.setWebContentsDebuggingEnabled(GameBusinessGameProcessSdk.isHostEnabled())

        mWebView?.webViewClient = object : WebViewClient() {
            override fun onPageFinished(webView: com.tencent.smtt.sdk.WebView?, s: String?) {
                super.onPageFinished(webView, s)
                // hasError covers only errors since the last onPageStarted, because that callback
                // resets it.
                if (hasError) {
                    showErrorViewFromGP()
                } else {
                    hideErrorViewFromGP()
                }
                sensorNeedTimeCy(StringLookup.lookupText(""))
                if (shouldMonitorGame()) mWebView?.evaluateJavascript(
                    StringLookup.lookupText("")
                )
            }

            override fun onPageStarted(
                webView: com.tencent.smtt.sdk.WebView?,
                s: String?,
                bitmap: Bitmap?
            ) {
                super.onPageStarted(webView, s, bitmap)
                hasError = false
            }

            override fun onReceivedError(
                webView: com.tencent.smtt.sdk.WebView?,
                webResourceRequest: WebResourceRequest?,
                webResourceError: WebResourceError?
            ) {
                super.onReceivedError(webView, webResourceRequest, webResourceError)
                // Subresource failures are only passed to super, so a broken image or script
                // doesn't switch the page to the error view.
                if (webResourceRequest?.isForMainFrame == true) {
                    StatisticsLogger.logInfo(
                        StringBuilder().append(StringLookup.lookupText(""))
                            .append(webResourceRequest.url)
                            .append(StringLookup.lookupText(""))
                            .append(webResourceError?.errorCode)
                            .append(StringLookup.lookupText(""))
                            .append(webResourceError?.description).toString()
                    )
                    hasError = true
                }
            }

            override fun onReceivedHttpError(
                p0: WebView?,
                p1: WebResourceRequest?,
                p2: WebResourceResponse?
            ) {
                super.onReceivedHttpError(p0, p1, p2)
            }

            override fun onRenderProcessGone(
                webView: com.tencent.smtt.sdk.WebView?,
                detail: RenderProcessGoneDetail?
            ): Boolean {
                // Goes through the open hook, whose default false leaves handling to the WebView.
                return this@GameProcessWebFragment.onRenderProcessGone(webView, detail)
            }

            override fun shouldInterceptRequest(
                webView: com.tencent.smtt.sdk.WebView?,
                request: WebResourceRequest?
            ): WebResourceResponse? {
                // The fragment's hook wins when it returns a response; on null the library default
                // handles the request.
                this@GameProcessWebFragment.shouldInterceptRequest(webView, request)?.let { return it }
                return super.shouldInterceptRequest(webView, request)
            }
        }

        mWebView?.setWebChromeClient(object : WebChromeClient() {
            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                this@GameProcessWebFragment.onConsoleMessage(consoleMessage)
                return super.onConsoleMessage(consoleMessage)
            }

            override fun onJsAlert(
                p0: com.tencent.smtt.sdk.WebView?,
                p1: String?,
                p2: String?,
                p3: JsResult?
            ): Boolean {
                // Alerts reach super only when the host flag is on. Otherwise returning true marks
                // the alert as handled.
                if (GameBusinessGameProcessSdk.isHostEnabled()) {
                    return super.onJsAlert(p0, p1, p2, p3)
                }
                return true
            }

            override fun onProgressChanged(webView: com.tencent.smtt.sdk.WebView?, newProgress: Int) {
                super.onProgressChanged(webView, newProgress)

            }

            override fun onReceivedTitle(webView: com.tencent.smtt.sdk.WebView?, title: String?) {
                super.onReceivedTitle(webView, title)

            }
        })

    }

    abstract fun getWebViewContainer(): ViewGroup?

    private fun initWebView() {
        // The view is created with the base class context.
        mWebView = DWebView(getContextInstance())
        // If the container is null the view is never attached, although it is still configured
        // below.
        getWebViewContainer()?.addView(
            mWebView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        initWebSetting()
    }

    override fun evaluateJavascript(evaluateValue: String) {
        mWebView?.evaluateJavascript(evaluateValue)
    }

    override fun reload() {
    }

    open fun onRenderProcessGone(
        webView: com.tencent.smtt.sdk.WebView?,
        detail: WebViewClient.RenderProcessGoneDetail?
    ): Boolean {
        return false
    }

    open fun onConsoleMessage(consoleMessage: ConsoleMessage?) {

    }

    open fun shouldInterceptRequest(
        webView: com.tencent.smtt.sdk.WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        if (request == null) return null
        // Only requests whose path contains the looked-up text are rewritten; any other request
        // returns null so the default loading runs.
        if (request.url.path?.contains(
                StringLookup.lookupText("")
            ) == true
        ) {
            val startTime = SystemClock.elapsedRealtime()
            try {
                // The document is fetched again here, and the response is served only after this
                // fetch returns.
                val doc = HtmlFetcher.connect(request.url.toString()).get()
                // Edits the matching head elements in the parsed document before it is turned back
                // into text.
                doc.head().select(
                    StringLookup.lookupText("")
                ).attr(
                    StringLookup.lookupText(""),  StringLookup.lookupText("")
                )
                // Encoded as UTF-8 to match the charset named in the response below.
                val html = doc.outerHtml().toByteArray(Charsets.UTF_8)
                val aIStream = ByteArrayInputStream(html)
                val endTime = SystemClock.elapsedRealtime()
                // Covers fetch, edit and encoding; for example, a start of 1000 ms and an end of
                // 1250 ms logs 250.
                val useTime = endTime - startTime
                StatisticsLogger.logInfo(
                    StringLookup.lookupText("") + useTime + StringLookup.lookupText("") + request.url
                )

                // Status 200 with an empty header map; the mime type and reason phrase are
                // looked-up strings.
                return WebResourceResponse(
                    StringLookup.lookupText(""),
                    Charsets.UTF_8.name(), 200,
                    StringLookup.lookupText(""), emptyMap(), aIStream
                )
            } catch (e: Exception) {
                e.printStackTrace()
                StatisticsLogger.trackMessage(
                    StringLookup.lookupText("") + (e.message ?: "")
                )
                // Returning null on failure sends the request back to the WebViewClient, which
                // falls through to super.shouldInterceptRequest.
                return null
            }
        }
        return null
    }

    override fun pauseVideo() {

    }

    override fun initView() {
        initWebView()
    }

    override fun resumeVideo() {

    }

    override fun setVideoQuestionListener(listener: JsCallback) {

    }

    override fun hideVideoView() {

    }

    override fun showVideoView() {

    }

    override fun playNextVideo() {

    }

    override fun playLastVideo() {

    }

    open fun loadUrl(url: String?) {
        // Null or blank URLs are ignored and leave the previous url in place.
        if (url.isNullOrBlank()) return
        this.url = url
        // When the fragment isn't added, the URL is stored but not loaded, and no timing event is
        // sent.
        if (isAdded) {
            mWebView?.run {
                // The hook receives the same stored URL just before the real load.
                JSHookAop.loadUrl(this,this@GameProcessWebFragment.url)
                loadUrl(this@GameProcessWebFragment.url)
            }
            sensorNeedTimeCy(StringLookup.lookupText(""))
        }
    }

    override fun getRootView(): View? {
        return null
    }

    override fun getFeedAdContainer(): ViewGroup? {
        return null
    }

    fun notifyOnPause() {
        // Only sends a script. Timers keep running here, while notifyOnResume resumes them.
        mWebView?.evaluateJavascript(StringLookup.lookupText(""))
    }

    fun notifyOnResume() {
        // Resumes JavaScript timers before telling the page it is active again.
        mWebView?.resumeTimers()
        mWebView?.evaluateJavascript(StringLookup.lookupText(""))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears both clients before destroy so later callbacks no longer run this fragment's
        // overrides, then detaches the view from its parent.
        mWebView?.run {
            stopLoading()
            webViewClient = null
            webChromeClient = null
            destroy()
            (parent as? ViewGroup)?.removeView(this)
        }
        mWebView = null
    }



    override fun setUserAgeVideoType(userAge: String) {

    }

    override fun setUserGenderVideoType(userGender: String) {

    }

    override fun reportAnswer(index: Int) {

    }

    override fun handleBackPressed() {

    }

    override fun showNoNetworkDialog() {

    }
}
