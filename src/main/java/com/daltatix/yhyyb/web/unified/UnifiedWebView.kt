/*
 * Acts as a WebView2 by holding one inner WebView2 engine, forwarding each call to it and showing
 * that engine's view as this layout's only child. Until recreateWebView has run, and again after
 * destroy, the engine is null, so forwarded calls do nothing, canGoBack returns false and
 * getSettings returns null. Calling recreateWebView again swaps in a fresh engine, and this class
 * does not re-apply clients or interfaces set on the previous one.
 */
package com.daltatix.yhyyb.web.unified

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.webkit.ValueCallback
import android.widget.FrameLayout
import com.lanmelor.Event
import com.lanmelor.WebView2
import com.lanmelor.WebViewHost
import com.lanmelor.StringDecoder
import com.lanmelor.ItemEventAdapter
import com.lanmelor.WebSettingsApi
import com.lanmelor.WebViewClientBase
import com.lanmelor.WebViewWrapper

class UnifiedWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = -1
) : FrameLayout(context, attrs, defStyle), WebView2 {

    private var webView: WebView2? = null

    override fun setTransparentBackground() {
        webView?.setTransparentBackground()
    }

    override fun addJavascriptInterface(obj: Any, name: String) {
        webView?.addJavascriptInterface(obj, name)
    }

    /**
     * True builds a WebViewHost and false a WebViewWrapper; the old engine is destroyed and its
     * view removed before the new one is attached.
     */
    fun recreateWebView(isModern: Boolean) {
        webView?.destroy()
        removeAllViews()

        val newWebView: WebView2 = if (isModern) {
            WebViewHost(context)
        } else {
            WebViewWrapper(context)
        }

        // Reports which engine now backs this view
        Event.createEvent(StringDecoder.decode(""))
            .sendEvent(
                StringDecoder.decode(""),
                if (newWebView is WebViewHost) StringDecoder.decode("") else StringDecoder.decode("")
            )
            .commit()

        val view = newWebView.getView()
        // Both -1 values are MATCH_PARENT, so the engine's view fills this layout.
        view.layoutParams = LayoutParams(-1, -1)
        addView(view)
        // Set last, so forwarded calls reach the new engine only once its view is attached.
        webView = newWebView
    }

    override fun canGoBack(): Boolean {
        return webView?.canGoBack() ?: false
    }

    override fun destroy() {
        webView?.destroy()
        // Clearing the reference turns later calls into no-ops, though the child view stays
        // attached until recreateWebView removes it.
        webView = null
    }

    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        webView?.evaluateJavascript(script, callback)
    }

    override fun getSettings(): WebSettingsApi? {
        return webView?.getSettings()
    }

    fun getWebView(): WebView2? {
        return webView
    }

    override fun goBack() {
        webView?.goBack()
    }

    override fun loadUrl(url: String) {
        webView?.loadUrl(url)
    }

    override fun setWebChromeClient(client: ItemEventAdapter) {
        webView?.setWebChromeClient(client)
    }

    override fun setWebContentsDebuggingEnabled(flag: Boolean) {
        webView?.setWebContentsDebuggingEnabled(flag)
    }

    override fun setWebViewClient(client: WebViewClientBase) {
        webView?.setWebViewClient(client)
    }

    /**
     * Returns this container rather than the engine's view, so callers embed the wrapper, which
     * survives engine swaps.
     */
    override fun getView(): View {
        return this
    }
}
