/*
 * Limited-time pass reward. fromJson returns null for null input and falls back to zero, false or
 * an empty string for fields that are missing.
 */
package com.lanmelor

import org.json.JSONObject

data class LimitTimePassReward(
    val expireTime: Int = 0,
    val passRewardAmount: Double = 0.0,
    val showLimitTimePassReward: Boolean = false,
    val redBagTraceId: String = ""
) {
    companion object {
        fun fromJson(jsonObj: JSONObject?): LimitTimePassReward? {
            if (jsonObj == null) return null
            // A JSON null trace id becomes an empty string; optString alone would give the text
            // null.
            return LimitTimePassReward(
                jsonObj.optInt(mask.get(""), 0),
                jsonObj.optDouble(mask.get(""), 0.0),
                jsonObj.optBoolean(mask.get(""), false),
                if (jsonObj.isNull(mask.get(""))) "" else jsonObj.optString(mask.get(""), "")
            )
        }
    }
}
