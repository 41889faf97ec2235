/*
 * track and trackSimple put the event name into a fresh property object under a looked-up key and
 * send it, together with gname and code, through AnalyticsHelper.trackWithExtras. trackJson
 * forwards the caller's properties unchanged, while registerSuperProperties2 goes straight to the
 * Sensors SDK.
 */
package com.lanmelor

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject

/**
 * AnalyticsReporter - 分析上报门面
 */
object AnalyticsReporter {

    fun track(eventName: String, gname: String = "", code: String = "", subtask: Int = -1) {
        val props = JSONObject().apply {
            put(StringLookup.lookupText(""), eventName)
            // A negative subtask, including the default -1, leaves the field out entirely.
            if (subtask >= 0) put(StringLookup.lookupText(""), subtask)
        }
        AnalyticsHelper.trackWithExtras(
            StringLookup.lookupText(""),
            props,
            gname,
            code
        )
    }

    fun trackSimple(eventName: String, gname: String, code: String) {
        val props = JSONObject().apply {
            put(StringLookup.lookupText(""), eventName)
        }
        AnalyticsHelper.trackWithExtras(
            StringLookup.lookupText(""),
            props,
            gname,
            code
        )
    }

    fun trackJson(eventName: String, props: JSONObject) {
        AnalyticsHelper.track(eventName, props)
    }

    fun validateProperties(props: JSONObject) {
    }

    fun registerSuperProperties2(props: JSONObject) {
        SensorsDataAPI.sharedInstance().registerSuperProperties(props)
    }
}
