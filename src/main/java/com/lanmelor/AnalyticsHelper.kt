/*
 * Wraps the shared SensorsDataAPI instance for three jobs: turning on automatic tracking of app
 * starts and screen views, writing user profile properties, and sending custom events. Each call
 * reaches the SDK singleton directly, so the SDK must already be set up before these methods run.
 */
package com.lanmelor

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject

object AnalyticsHelper {
    fun enableAutoTrack2() {
        try {
            // Only app start and screen view events are auto-tracked; any exception from the SDK
            // is printed and then ignored.
            val eventTypeList = mutableListOf(SensorsDataAPI.AutoTrackEventType.APP_START, SensorsDataAPI.AutoTrackEventType.APP_VIEW_SCREEN)
            SensorsDataAPI.sharedInstance().enableAutoTrack(eventTypeList)
        } catch (exp: Exception) {
            exp.printStackTrace()
        }
    }

    fun updateProfile(jsonObject: JSONObject?, updateIfExisted: Boolean) {
        // True overwrites existing values; false writes each property only if it is not already
        // set.
        if (updateIfExisted) {
            SensorsDataAPI.sharedInstance().profileSet(jsonObject)
        } else {
            SensorsDataAPI.sharedInstance().profileSetOnce(jsonObject)
        }
    }


    fun trackWithExtras(eventName: String, properties: JSONObject?, name: String, value: String) {
        var props = properties
        // A null properties object is replaced with an empty one, so the event is still sent with
        // the two extra properties.
        if (props == null) {
            props = JSONObject()
        }
        try {
            // Both keys come from lookupText, and put on a JSONObject replaces any entry already
            // under the same key.
            props.put(lookupText(""), name)
            props.put(lookupText(""), value)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The event is sent even if adding the extras failed.
        SensorsDataAPI.sharedInstance().track(eventName, props)
    }



    fun track(eventName: String, jsonObject: JSONObject) {
        SensorsDataAPI.sharedInstance().track(eventName, jsonObject)
    }

}
