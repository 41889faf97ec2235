/*
 * Subclasses override only the callbacks they need; the rest stay no-ops.
 */
package com.lanmelor

import android.graphics.Bitmap

/**
 * WebViewClientBase - WebView 回调基类，默认实现为空；SSL 错误默认取消。
 */
abstract class WebViewClientBase {
    open fun onPageStarted(view: WebView2, url: String?) {}
    open fun onReceivedError(view: WebView2, isForMainFrame: Boolean, errorCode: Int, description: String?, failingUrl: String?) {}
    open fun shouldOverrideUrl(view: WebView2, url: String): Boolean = false
    /**
     * An override that wants to continue past an SSL error must not call super, since the base
     * version cancels through errorHandler.
     */
    open fun onSslError(view: WebView2, errorHandler: SslErrorAction, error: SslErrorInfo) {
        errorHandler.cancel()
    }
    open fun onPageFavicon(view: WebView2, url: String?, favicon: Bitmap?) {}
}
