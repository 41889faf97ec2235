package com.lanmelor

import android.view.View
import android.webkit.ValueCallback

/** A web view, whichever engine runs it (X5 in [WebViewHost], the system one in [WebViewWrapper]). */
interface WebView2 {
    fun setTransparentBackground()
    fun canGoBack(): Boolean
    fun goBack()
    fun destroy()
    fun addJavascriptInterface(`object`: Any, name: String)
    fun setWebChromeClient(client: ItemEventAdapter)
    fun setWebViewClient(client: WebViewClientBase)
    fun evaluateJavascript(script: String, callback: ValueCallback<String>?)
    fun getSettings(): WebSettingsApi?
    fun loadUrl(url: String)
    fun getView(): View
    fun setWebContentsDebuggingEnabled(flag: Boolean)
}
