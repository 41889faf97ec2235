package com.daltatix.yhyyb.web.unified

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.webkit.ValueCallback
import android.widget.FrameLayout
import com.lanmelor.Event
import com.lanmelor.JsHookWebView
import com.lanmelor.ModernWebView
import com.lanmelor.StringDecoder
import com.lanmelor.WebChromeClientWrapper
import com.lanmelor.WebSettingsWrapper
import com.lanmelor.WebViewClientWrapper
import com.lanmelor.XdbWebView

class UnifiedWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = -1
) : FrameLayout(context, attrs, defStyle), JsHookWebView {

    private var webView: JsHookWebView? = null

    override fun setTransparentBackground() {
        webView?.setTransparentBackground()
    }

    override fun addJavascriptInterface(obj: Any, name: String) {
        webView?.addJavascriptInterface(obj, name)
    }

    fun recreateWebView(isModern: Boolean) {
        webView?.destroy()
        removeAllViews()

        val newWebView: JsHookWebView = if (isModern) {
            ModernWebView(context)
        } else {
            XdbWebView(context)
        }

        // Reports which engine now backs this view
        Event.createEvent(StringDecoder.decode(""))
            .sendEvent(
                StringDecoder.decode(""),
                if (newWebView is ModernWebView) StringDecoder.decode("") else StringDecoder.decode("")
            )
            .commit()

        val view = newWebView.getView()
        view.layoutParams = LayoutParams(-1, -1)
        addView(view)
        webView = newWebView
    }

    override fun canGoBack(): Boolean {
        return webView?.canGoBack() ?: false
    }

    override fun destroy() {
        webView?.destroy()
        webView = null
    }

    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        webView?.evaluateJavascript(script, callback)
    }

    override fun getSettings(): WebSettingsWrapper? {
        return webView?.getSettings()
    }

    fun getWebView(): JsHookWebView? {
        return webView
    }

    override fun goBack() {
        webView?.goBack()
    }

    override fun loadUrl(url: String) {
        webView?.loadUrl(url)
    }

    override fun setWebChromeClient(client: WebChromeClientWrapper) {
        webView?.setWebChromeClient(client)
    }

    override fun setWebContentsDebuggingEnabled(flag: Boolean) {
        webView?.setWebContentsDebuggingEnabled(flag)
    }

    override fun setWebViewClient(client: WebViewClientWrapper) {
        webView?.setWebViewClient(client)
    }

    override fun getView(): View {
        return this
    }
}
