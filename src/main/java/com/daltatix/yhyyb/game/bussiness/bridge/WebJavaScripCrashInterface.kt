/*
 * Exposes two methods to page JavaScript. One parses a reported exception in an IO coroutine, off
 * the calling thread; the other writes a message to the log under a fixed tag.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import android.webkit.JavascriptInterface
import com.lanmelor.Logger
import com.lanmelor.StringLookup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class WebJavaScripCrashInterface {
    private val TAG = StringLookup.lookupText("")
    private val appScope = CoroutineScope(Dispatchers.IO)

    /**
     * 上报异常
     * @param info String
     */
    @JavascriptInterface
    fun reportJSException(info: String?) {
        // A null report is ignored. Malformed JSON is caught inside the coroutine, and only its
        // stack trace is printed.
        info?.let {
            appScope.launch {
                try {
                    val jsonObject = JSONObject(it)
                    jsonObject.optString(StringLookup.lookupText(""), "")
                    jsonObject.optString(StringLookup.lookupText(""), "")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    @JavascriptInterface
    fun printLog(str: String?) {
        // A null message is logged as the text "null", because Kotlin's toString on a null
        // reference returns that string.
        Logger.infoWithTag(TAG, str.toString())
    }
}
