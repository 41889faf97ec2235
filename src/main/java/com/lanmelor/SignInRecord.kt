/*
 * Parses one sign-in record from JSON: a signed flag, a date text and a nested SignInStatus, with
 * defaults for every missing field.
 */
package com.lanmelor

import org.json.JSONObject

/** 签到信息 */
data class SignInRecord(
    val signed: Boolean = false, // 是否已签到
    val dateText: String = "", // 日期
    val status: SignInStatus = SignInStatus() // 状态
) {
    companion object {
        fun parse(jsonObject: JSONObject?): SignInRecord? {
            if (jsonObject == null) return null

            // A missing flag reads as false.
            val signed = jsonObject.optBoolean(StringLookup.lookupText(""), false)
            // An explicit JSON null gives an empty string; without the isNull check, optString
            // would return the text "null".
            val dateText =
                if (jsonObject.isNull(StringLookup.lookupText(""))) "" else jsonObject.optString(StringLookup.lookupText(""), "")
            val status = SignInStatus.parse(jsonObject.optJSONObject(StringLookup.lookupText("")))

            // A missing or non-object status is replaced by a default SignInStatus, so status is
            // never null.
            return SignInRecord(signed, dateText, status ?: SignInStatus())
        }
    }
}
