/*
 * Adapts one Android WebView, created from the given context, to the WebView2 interface. Settings
 * calls go through settingsWrapper, which forwards each one to webView.settings. The client
 * setters wrap the given WebViewClientBase or ItemEventAdapter in WebViewClientImpl or
 * WebChromeClientImpl together with this wrapper. After destroy the platform WebView may not be
 * used again, so no other method should be called on this instance.
 */
package com.lanmelor

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.net.http.SslError
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebView
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop

class WebViewWrapper(private val appContext: Context) : WebView2 {
    private val webView: WebView = WebView(appContext)
    /**
     * Built once and returned by getSettings on every call. It keeps no state of its own and
     * writes straight through to the platform settings.
     */
    private val settingsWrapper: WebSettingsApi = object : WebSettingsApi {
        override fun setJavaScriptEnabled(enabled: Boolean) {
            webView.settings.setJavaScriptEnabled(enabled)
        }

        override fun setDomStorageEnabled(enabled: Boolean) {
            webView.settings.setDomStorageEnabled(enabled)
        }

        override fun setDatabaseEnabled(enabled: Boolean) {
            // The suppression only hides the platform's deprecation warning, and the call is still
            // forwarded unchanged. The same applies to the other suppressed setters below.
            @Suppress("DEPRECATION")
            webView.settings.setDatabaseEnabled(enabled)
        }

        override fun setTextZoom(percent: Int) {
            webView.settings.setTextZoom(percent)
        }

        override fun setMixedContentMode(mode: Int) {
            webView.settings.setMixedContentMode(mode)
        }

        override fun setAppCacheEnabled(enabled: Boolean) {
            @Suppress("DEPRECATION")
            webView.settings.setAppCacheEnabled(enabled)
        }

        override fun setCacheMode(mode: Int) {
            webView.settings.setCacheMode(mode)
        }

        override fun setJavaScriptCanOpenWindowsAutomatically(enabled: Boolean) {
            webView.settings.setJavaScriptCanOpenWindowsAutomatically(enabled)
        }

        override fun setSupportMultipleWindows(enabled: Boolean) {
            webView.settings.setSupportMultipleWindows(enabled)
        }

        override fun setAllowFileAccess(enabled: Boolean) {
            webView.settings.setAllowFileAccess(enabled)
        }

        override fun setUseWideViewPort(enabled: Boolean) {
            webView.settings.setUseWideViewPort(enabled)
        }

        override fun setLoadWithOverviewMode(enabled: Boolean) {
            webView.settings.setLoadWithOverviewMode(enabled)
        }

        override fun setBuiltInZoomControls(enabled: Boolean) {
            webView.settings.setBuiltInZoomControls(enabled)
        }

        override fun setDisplayZoomControls(enabled: Boolean) {
            @Suppress("DEPRECATION")
            webView.settings.setDisplayZoomControls(enabled)
        }

        override fun setSupportZoom(enabled: Boolean) {
            webView.settings.setSupportZoom(enabled)
        }

        override fun setMediaPlaybackRequiresUserGesture(require: Boolean) {
            webView.settings.setMediaPlaybackRequiresUserGesture(require)
        }

        override fun setAllowUniversalAccessFromFileURLs(enabled: Boolean) {
            @Suppress("DEPRECATION")
            webView.settings.setAllowUniversalAccessFromFileURLs(enabled)
        }

        override fun setDatabasePath(path: String) {
            webView.settings.setDatabasePath(path)
        }

        override fun setGeolocationEnabled(enabled: Boolean) {
            webView.settings.setGeolocationEnabled(enabled)
        }

        override fun setLoadsImagesAutomatically(enabled: Boolean) {
            webView.settings.setLoadsImagesAutomatically(enabled)
        }
    }

    /**
     * Returns the same WebView every time so it can be placed in a layout. Destroy later removes
     * it from whatever ViewGroup holds it.
     */
    override fun getView(): View = webView

    override fun getSettings(): WebSettingsApi = settingsWrapper

    /**
     * A transparent colour lets content behind the view show through wherever the page draws
     * nothing.
     */
    override fun setTransparentBackground() {
        webView.setBackgroundColor(Color.TRANSPARENT)
    }

    @SuppressLint("JavascriptInterface")
    override fun addJavascriptInterface(obj: Any, name: String) {
        webView.addJavascriptInterface(obj, name)
    }

    override fun canGoBack(): Boolean = webView.canGoBack()

    override fun goBack() {
        webView.goBack()
    }

    override fun loadUrl(url: String) {
        // The SensorsData JS hook receives the URL first, then the WebView loads it; both run for
        // every URL passed in.
        JSHookAop.loadUrl(webView, url)
        webView.loadUrl(url)
    }

    override fun setWebViewClient(client: WebViewClientBase) {
        // Each call replaces the previous client. The adapter receives this wrapper along with the
        // caller's client.
        webView.webViewClient = WebViewClientImpl(client, this)
    }

    override fun setWebChromeClient(client: ItemEventAdapter) {
        webView.webChromeClient = WebChromeClientImpl(client, this)
    }

    /**
     * With a callback, the JavaScript result string is relayed to it from the platform callback.
     * Without one, the script still runs and its result is dropped.
     */
    override fun evaluateJavascript(script: String, resultCallback: ValueCallback<String>?) {
        if (resultCallback != null) {
            webView.evaluateJavascript(script) { jsResult ->
                resultCallback.onReceiveValue(jsResult)
            }
        } else {
            webView.evaluateJavascript(script, null)
        }
    }

    /**
     * Loading stops and the chrome client is cleared before destroy, so the adapter gets no
     * further chrome callbacks during teardown. After that the view is removed from its parent
     * ViewGroup if it has one; with no parent, nothing is removed.
     */
    override fun destroy() {
        webView.stopLoading()
        webView.webChromeClient = null
        webView.destroy()

        (webView.parent as? ViewGroup)?.removeView(webView)
    }

    override fun setWebContentsDebuggingEnabled(enabled: Boolean) {
        // This is a static WebView call, so the flag applies to every WebView in the app process,
        // not only this one.
        WebView.setWebContentsDebuggingEnabled(enabled)
    }

    /**
     * Passes an SSL error decision back to the platform: proceed continues loading despite the
     * error, and cancel stops it.
     */
    class SslErrorHandlerImpl(private val handler: SslErrorHandler) : SslErrorAction {
        override fun proceed() {
            handler.proceed()
        }

        override fun cancel() {
            handler.cancel()
        }
    }

    /**
     * Exposes only the primary error code of the platform SslError.
     */
    class SslErrorInfoImpl(private val error: SslError) : SslErrorInfo {
        override fun getPrimaryError(): Int = error.primaryError
    }
}
