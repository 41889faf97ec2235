/*
 * Base adapter with empty default callbacks, so subclasses override only the events they need.
 */
package com.lanmelor

abstract class ItemEventAdapter {
    open fun onEvent(webView: WebView2, eventId: Int) {}
    open fun onEventText(webView: WebView2, text: String) {}
}
