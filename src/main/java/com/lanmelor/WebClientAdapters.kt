/*
 * Puts two web engines behind the same app-side callbacks. Each adapter is built with the app's
 * ItemEventAdapter or WebViewClientBase and the WebView2 owning the page; on every engine callback
 * it calls the matching app method with that WebView2, never the engine view it was handed. The X5
 * pair and the system pair differ only in the engine types they receive and in the wrappers they
 * put around the SSL handler and error, so a change to one pair usually needs the same change in
 * the other.
 */
package com.lanmelor

import android.graphics.Bitmap
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

// The X5 engine's callbacks handed on to the app's engine-free ones, with the page's WebView2.

class WebChromeClientAdapter(
    private val client: ItemEventAdapter,
    private val webView: WebView2
) : WebChromeClient() {
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        client.onEvent(webView, newProgress)
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        // A null title reaches the app as an empty string.
        client.onEventText(webView, title ?: "")
    }
}

class WebViewClientAdapter(
    private val client: WebViewClientBase,
    private val webView: WebView2
) : WebViewClient() {
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        // Start and favicon are reported as two calls, in this order, both with the url as the
        // engine gave it, possibly null.
        client.onPageStarted(webView, url)
        client.onPageFavicon(webView, url, favicon)
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        // Nulls are replaced before the call: no request counts as not the main frame and no error
        // as code 0, while the description and url stay nullable.
        client.onReceivedError(
            webView,
            request?.isForMainFrame ?: false,
            error?.errorCode ?: 0,
            error?.description?.toString(),
            request?.url?.toString()
        )
    }

    /**
     * An absent request is checked as an empty url; the app client's answer is returned as is, so
     * true keeps the engine from loading the url itself.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean =
        client.shouldOverrideUrl(webView, request?.url?.toString() ?: "")

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler, error: SslError) {
        // The engine's handler and error are wrapped in WebViewHost's types, so the app's client
        // never sees the X5 classes.
        client.onSslError(webView, WebViewHost.SslHandler(handler), WebViewHost.SslErrorWrapper(error))
    }
}

// The same for the system web view of WebViewWrapper.

class WebChromeClientImpl(
    private val client: ItemEventAdapter,
    private val webView: WebView2
) : android.webkit.WebChromeClient() {
    override fun onProgressChanged(view: android.webkit.WebView?, newProgress: Int) {
        client.onEvent(webView, newProgress)
    }

    override fun onReceivedTitle(view: android.webkit.WebView?, title: String?) {
        client.onEventText(webView, title ?: "")
    }
}

class WebViewClientImpl(
    private val client: WebViewClientBase,
    private val webView: WebView2
) : android.webkit.WebViewClient() {
    override fun onPageStarted(view: android.webkit.WebView?, url: String?, favicon: Bitmap?) {
        client.onPageStarted(webView, url)
        client.onPageFavicon(webView, url, favicon)
    }

    override fun onReceivedError(
        view: android.webkit.WebView?,
        request: android.webkit.WebResourceRequest?,
        error: android.webkit.WebResourceError?
    ) {
        client.onReceivedError(
            webView,
            request?.isForMainFrame ?: false,
            error?.errorCode ?: 0,
            error?.description?.toString(),
            request?.url?.toString()
        )
    }

    override fun shouldOverrideUrlLoading(
        view: android.webkit.WebView?,
        request: android.webkit.WebResourceRequest?
    ): Boolean = client.shouldOverrideUrl(webView, request?.url?.toString() ?: "")

    override fun onReceivedSslError(
        view: android.webkit.WebView?,
        handler: android.webkit.SslErrorHandler,
        error: android.net.http.SslError
    ) {
        // As on the X5 path, but with WebViewWrapper's wrappers around the platform handler and
        // error.
        client.onSslError(webView, WebViewWrapper.SslErrorHandlerImpl(handler), WebViewWrapper.SslErrorInfoImpl(error))
    }
}
