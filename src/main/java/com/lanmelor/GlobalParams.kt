package com.lanmelor

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI

/** The public (super) properties sent with every Sensors event; AnalyticsTracker registers them. */
object GlobalParams {
    fun remove(key: String) {
        SensorsDataAPI.sharedInstance().unregisterSuperProperty(key)
    }
}
