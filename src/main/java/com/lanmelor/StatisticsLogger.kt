/*
 * Logs analytics messages to Logcat and forwards structured events. Logcat output appears only
 * once GameBusinessGameProcessSdk reports the host ready. The track methods always build a
 * JSONObject and send it through sendEvent to AnalyticsReporter, whether or not the host is ready.
 * The log and the JSON use the same value.
 */
package com.lanmelor

import android.util.Log
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessGameProcessSdk
import org.json.JSONObject

object StatisticsLogger {
    private val TAG = StringLookup.lookupText("")

    fun logInfo(message: String) {
        printLog(TAG, message)
    }

    fun printLog(key: String, value: String) {
        if (GameBusinessGameProcessSdk.isHostReady()) {
            Log.i(key, value)
        }
    }

    fun trackMessage(message: String) {
        trackEvent(TAG, message)
    }

    fun trackEvent(key: String, value: String) {
        printLog(key, value)
        val json = JSONObject()
        json.apply {
            // An extra fixed field is added only when the key equals this looked-up string.
            if (key == StringLookup.lookupText("")) {
                put(StringLookup.lookupText(""), StringLookup.lookupText(""))
            }
            put(StringLookup.lookupText(""), value)
        }
        sendEvent(StringLookup.lookupText(""), json)
    }

    fun trackAction(key: String, value: String = "", category: String = "") {
        trackDetailed(TAG, key, value, category)
    }

    fun trackDetailed(
        key: String,
        value: String,
        category: String = "",
        label: String = ""
    ) {
        printLog(
            key,
            if (category.isNotEmpty() && label.isNotEmpty()) {
                "$category$label${StringLookup.lookupText("")}$value"
            } else {
                value
            }
        )
        val json = JSONObject()
        json.apply {
            put(StringLookup.lookupText(""), value)
            // Empty category or label fields are left out of the JSON instead of being sent as
            // empty strings.
            if (category.isNotEmpty()) {
                put(StringLookup.lookupText(""), category)
            }
            if (label.isNotEmpty()) {
                put(StringLookup.lookupText(""), label)
            }
        }
        sendEvent(StringLookup.lookupText(""), json)
    }

    fun sendEvent(key: String, obj: JSONObject) {
        AnalyticsReporter.trackJson(key, obj)
    }
}
