/*
 * Builds the sign-in summary from a JSON object: a list of records, each parsed by
 * SignInRecord.parse, plus today's status integer.
 */
package com.lanmelor

import org.json.JSONObject

/** 签到信息（签到记录列表） */
data class SignInInfo(
    val respList: List<SignInRecord> = emptyList(),
    val todaySignInStatus: Int = 0
) : BaseInfo(6) {
    companion object {
        fun parse(jsonObject: JSONObject?): SignInInfo? {
            // A null object gives null, not an empty summary.
            if (jsonObject == null) return null

            val mRespList = jsonObject.optJSONArray(StringLookup.lookupText(""))
            val respList = mutableListOf<SignInRecord>()

            // A missing or empty array leaves the list empty instead of failing.
            if (mRespList != null && mRespList.length() > 0) {
                for (i in 0..<mRespList.length()) {
                    val item = SignInRecord.parse(mRespList.optJSONObject(i))
                    // Entries that are not objects parse to null and are dropped, so the list can
                    // be shorter than the array.
                    if (item != null) respList.add(item)
                }
            }

            // A missing or non-numeric status falls back to 0.
            val todaySignInStatus = jsonObject.optInt(StringLookup.lookupText(""), 0)
            return SignInInfo(respList, todaySignInStatus)
        }
    }
}
