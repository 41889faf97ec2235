/*
 * Wraps android.util.Log so each log call is written only while GameBusinessSdk.isHostReady()
 * returns true, with a fixed looked-up tag as the default. The short aliases and tag-less methods
 * all funnel into the WithTag variants. Reporting methods first log the event at info level. They
 * then build a JSONObject of event parameters and send it through AnalyticsReporter.trackJson,
 * which is called whether or not the host is ready.
 */
package com.lanmelor

import android.util.Log
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import org.json.JSONObject

/**
 * Logger
 * 
 * Provides logging capabilities with different levels:
 * verbose, debug, info, error
 * Also provides analytics event reporting
 */
object Logger {
    private val TAG = StringLookup.lookupText("")
    val instance: Logger get() = this

    @JvmStatic
    fun log(tag: String, message: String) = infoWithTag(tag, message)
    
    fun verbose(message: String) {
        verboseWithTag(TAG, message)
    }
    
    fun verboseWithTag(tag: String, message: String) {
        if (GameBusinessSdk.isHostReady()
        ) {
            Log.v(tag, message)
        }
    }
    
    fun debug(message: String) {
        debugWithTag(TAG, message)
    }
    
    fun debugWithTag(tag: String, message: String) {
        if (GameBusinessSdk.isHostReady()
        ) {
            Log.d(tag, message)
        }
    }
    
    fun info(message: String) {
        infoWithTag(TAG, message)
    }
    
    fun info(tag: String, message: String) = infoWithTag(tag, message)

    fun infoWithTag(tag: String, message: String) {
        if (GameBusinessSdk.isHostReady()
        ) {
            Log.i(tag, message)
        }
    }
    
    fun w(tag: String, message: String) {
        if (GameBusinessSdk.isHostReady()) {
            Log.w(tag, message)
        }
    }

    fun d(message: String) = debug(message)

    fun i(message: String) = info(message)

    /**
     * Appends the throwable's full stack trace to the message and logs it at error level, so it is
     * subject to the same readiness check.
     */
    fun exceptionWithTag(tag: String, message: String, throwable: Throwable) {
        errorWithTag(tag, message + Log.getStackTraceString(throwable))
    }

    fun error(message: String) {
        errorWithTag(TAG, message)
    }
    
    fun errorWithTag(tag: String, message: String) {
        if (GameBusinessSdk.isHostReady()
        ) {
            Log.e(tag, message)
        }
    }
    
    // Event reporting methods
    
    fun report(event: String) {
        reportEvent(TAG, event)
    }
    
    fun reportEvent(tag: String, event: String) {
        infoWithTag(tag, event)
        
        val params = JSONObject()
        // Only events reported under this specific tag get the extra parameter.
        if (tag == StringLookup.lookupText("")) {
            params.put(StringLookup.lookupText(""), StringLookup.lookupText(""))
        }
        params.put(StringLookup.lookupText(""), event)
        
        AnalyticsReporter.trackJson(StringLookup.lookupText(""), params)
    }
    
    fun reportWithSource(event: String, source: String = "", type: String = "") {
        reportWithRange(TAG, event, source, type)
    }
    
    fun reportWithRange(tag: String, event: String, source: String = "", type: String = "") {
        // The bracketed prefix is added only when both source and type are non-empty. For example,
        // source "a" and type "b" give "[a-b" followed by a looked-up separator and then the
        // event. Only the log text gets this prefix; the JSON keeps the raw event.
        val displayEvent = if (source.isEmpty() || type.isEmpty()) {
            event
        } else {
            "[" + source + "-" + type + StringLookup.lookupText("") + event
        }
        infoWithTag(tag, displayEvent)
        
        val params = JSONObject()
        params.put(StringLookup.lookupText(""), event)
        
        // Source and type are added as parameters independently, each only if non-empty.
        if (source.isNotEmpty()) {
            params.put(StringLookup.lookupText(""), source)
        }
        if (type.isNotEmpty()) {
            params.put(StringLookup.lookupText(""), type)
        }
        
        AnalyticsReporter.trackJson(StringLookup.lookupText(""), params)
    }
}
