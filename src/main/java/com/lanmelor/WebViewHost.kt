/*
 * Implements the app's WebView2 interface over a DWebView built on the X5 engine, so callers work
 * through that interface instead of engine types. Settings calls pass straight through an
 * anonymous WebSettingsApi, clients are wrapped in adapters that are also given this host, and
 * script results are relayed to the caller's callback. Construction logs whether the X5 extension
 * is present; destroy stops loading, clears the clients, destroys the view and detaches it from
 * its parent. SSL errors and handlers are exposed through small wrapper classes.
 */
package com.lanmelor

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.sdk.WebView
import wendu.dsbridgex5.DWebView

class WebViewHost(
    private val context: Context
) : com.lanmelor.WebView2 {

    /**
     * Created eagerly from the host's context; every method here delegates to this one instance,
     * and getView hands it out for placement in a layout.
     */
    private val webView: DWebView = DWebView(context)

    /**
     * Built once and returned by every getSettings call; nothing is cached here, since each setter
     * writes its value directly to webView.settings.
     */
    private val settings: com.lanmelor.WebSettingsApi = object : com.lanmelor.WebSettingsApi {
        override fun setLoadsImagesAutomatically(flag: Boolean) {
            webView.settings.loadsImagesAutomatically = flag
        }

        override fun setJavaScriptEnabled(flag: Boolean) {
            webView.settings.javaScriptEnabled = flag
        }

        override fun setMediaPlaybackRequiresUserGesture(flag: Boolean) {
            webView.settings.mediaPlaybackRequiresUserGesture = flag
        }

        override fun setAllowUniversalAccessFromFileURLs(flag: Boolean) {
            webView.settings.setAllowUniversalAccessFromFileURLs(flag)
        }

        override fun setJavaScriptCanOpenWindowsAutomatically(flag: Boolean) {
            webView.settings.javaScriptCanOpenWindowsAutomatically = flag
        }

        override fun setGeolocationEnabled(flag: Boolean) {
            webView.settings.setGeolocationEnabled(flag)
        }

        override fun setBuiltInZoomControls(flag: Boolean) {
            webView.settings.builtInZoomControls = flag
        }

        override fun setSupportZoom(flag: Boolean) {
            webView.settings.setSupportZoom(flag)
        }

        override fun setDisplayZoomControls(flag: Boolean) {
            webView.settings.displayZoomControls = flag
        }

        override fun setUseWideViewPort(flag: Boolean) {
            webView.settings.useWideViewPort = flag
        }

        override fun setLoadWithOverviewMode(flag: Boolean) {
            webView.settings.setLoadWithOverviewMode(flag)
        }

        override fun setSupportMultipleWindows(flag: Boolean) {
            webView.settings.setSupportMultipleWindows(flag)
        }

        override fun setAllowFileAccess(flag: Boolean) {
            webView.settings.allowFileAccess = flag
        }

        override fun setAppCacheEnabled(flag: Boolean) {
            webView.settings.setAppCacheEnabled(flag)
        }

        override fun setDomStorageEnabled(flag: Boolean) {
            webView.settings.setDomStorageEnabled(flag)
        }

        override fun setCacheMode(mode: Int) {
            webView.settings.cacheMode = mode
        }

        override fun setTextZoom(textZoom: Int) {
            webView.settings.textZoom = textZoom
        }

        override fun setMixedContentMode(mode: Int) {
            webView.settings.mixedContentMode = mode
        }

        override fun setDatabaseEnabled(flag: Boolean) {
            webView.settings.setDatabaseEnabled(flag)
        }

        override fun setDatabasePath(dir: String) {
            webView.settings.databasePath = dir
        }
    }


    /**
     * Logs once per host whether x5WebViewExtension is null, choosing one of two message suffixes,
     * which records whether the X5 extension is available for this view.
     */
    init {
        Logger2.log(
            StringLookup.lookupText(""),
            StringLookup.lookupText("") +
                if (webView.x5WebViewExtension == null) {
                    StringLookup.lookupText("")
                } else {
                    StringLookup.lookupText("")
                }
        )
    }

    override fun setTransparentBackground() {
        webView.setBackgroundColor(Color.TRANSPARENT)
    }

    override fun canGoBack(): Boolean = webView.canGoBack()

    override fun goBack() {
        webView.goBack()
    }

    /**
     * Loading is stopped and both clients are cleared before destroy, so the adapters stop
     * receiving callbacks during teardown; removal from the parent happens only if the view is
     * attached to a ViewGroup.
     */
    override fun destroy() {
        webView.stopLoading()
        webView.webViewClient = null
        webView.webChromeClient = null
        webView.destroy()
        (webView.parent as? ViewGroup)?.removeView(webView)
    }

    override fun addJavascriptInterface(`object`: Any, name: String) {
        webView.addJavascriptInterface(`object`, name)
    }

    /**
     * The adapter receives this host alongside the app client; each call installs a fresh adapter
     * that replaces the previous chrome client.
     */
    override fun setWebChromeClient(client: ItemEventAdapter) {
        webView.setWebChromeClient(WebChromeClientAdapter(client, this))
    }

    override fun setWebViewClient(client: WebViewClientBase) {
        webView.setWebViewClient(WebViewClientAdapter(client, this))
    }

    /**
     * With a null callback the script runs with no result listener; otherwise the engine's result
     * string is forwarded through deliverValue to the caller's callback.
     */
    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        if (callback == null) {
            webView.evaluateJavascript(script, null)
        } else {
            webView.evaluateJavascript(script) { value ->
                deliverValue(callback, value)
            }
        }
    }

    override fun getSettings(): com.lanmelor.WebSettingsApi = settings

    override fun loadUrl(url: String) {
        // lets the analytics SDK hook the page before it is loaded
        JSHookAop.loadUrl(webView, url)
        webView.loadUrl(url)
    }

    override fun getView(): View = webView

    private fun deliverValue(callback: ValueCallback<String>, value: String) {
        callback.onReceiveValue(value)
    }

    /**
     * Exposes only the primary error code of the engine's SslError through the app interface.
     */
    class SslErrorWrapper(private val error: SslError) : com.lanmelor.SslErrorInfo {
        override fun getPrimaryError(): Int = error.primaryError
    }

    /**
     * Forwards proceed and cancel to the engine's handler, so callers can decide on an SSL error
     * without touching engine types.
     */
    class SslHandler(private val handler: SslErrorHandler) : com.lanmelor.SslErrorAction {
        override fun proceed() = handler.proceed()

        override fun cancel() = handler.cancel()
    }

    /**
     * Called on the WebView class rather than on this instance, so the flag is not bound to this
     * particular view.
     */
    override fun setWebContentsDebuggingEnabled(flag: Boolean) {
        WebView.setWebContentsDebuggingEnabled(flag)
    }
}
