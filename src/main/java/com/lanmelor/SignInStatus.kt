/*
 * Parses a sign-in status from JSON into a reward amount, a description and a status code, with
 * each field falling back to its constructor default.
 */
package com.lanmelor

import org.json.JSONObject

/** 签到状态 */
data class SignInStatus(
    val signRewardAmount: String = "", // 签到领取金额
    val statusDesc: String = "", // 状态描述
    val status: Int = 1, // 签到状态
) {
    companion object {
        fun parse(jsonObject: JSONObject?): SignInStatus? {
            // A null object gives null, and SignInRecord then substitutes its default status.
            if (jsonObject == null) return null

            // An explicit JSON null gives an empty string rather than the text "null" that
            // optString would return.
            val signRewardAmount =
                if (jsonObject.isNull(StringLookup.lookupText(""))) "" else jsonObject.optString(StringLookup.lookupText(""), "")
            val statusDesc =
                if (jsonObject.isNull(StringLookup.lookupText(""))) "" else jsonObject.optString(StringLookup.lookupText(""), "")
            // The fallback of 1 matches the constructor default, so parsed and default instances
            // agree when the field is absent.
            val status = jsonObject.optInt(StringLookup.lookupText(""), 1)
            return SignInStatus(signRewardAmount, statusDesc, status)
        }
    }
}
