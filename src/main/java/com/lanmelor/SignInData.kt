/*
 * Parses a sign-in response from org.json into a list of per-day rewards plus today's status.
 * Every key comes from TextLookup.lookupText, and each missing field falls back to an empty string
 * or zero.
 */
package com.lanmelor

import org.json.JSONObject

data class SignInData(
    val dayList: List<DayReward> = emptyList(),
    val todaySignInStatus: Int = 0,
) : BaseResponse(5) {
    data class DayReward(
        val amountDesc: String = "",
        val dayDesc: String = "",
        val omitSignIn: Int = 0,
        val status: Int = 0,
        val today: Int = 0
    ) {
        companion object {
            fun parse(json: JSONObject?): DayReward? {
                if (json == null) return null
                // The isNull guard turns a missing or JSON-null string field into an empty string.
                return DayReward(
                    amountDesc = if (json.isNull(TextLookup.lookupText("")).equals(true)) "" else json.optString(TextLookup.lookupText(""), ""),
                    dayDesc = if (json.isNull(TextLookup.lookupText("")).equals(true)) "" else json.optString(TextLookup.lookupText(""), ""),
                    omitSignIn = json.optInt(TextLookup.lookupText(""), 0),
                    status = json.optInt(TextLookup.lookupText(""), 0),
                    today = json.optInt(TextLookup.lookupText(""), 0)
                )
            }
        }
    }

    companion object {
        fun parse(json: JSONObject?): SignInData? {
            if (json == null) return null
            val array = json.optJSONArray(TextLookup.lookupText(""))
            val list = ArrayList<DayReward>()
            // A missing or empty array yields an empty dayList rather than null.
            if (array != null && array.length() > 0) {
                for (i in 0 until array.length()) {
                    // Entries that are not JSON objects parse to null and are dropped, so dayList
                    // can be shorter than the array.
                    DayReward.parse(array.optJSONObject(i))?.let { list.add(it) }
                }
            }
            return SignInData(
                dayList = list,
                todaySignInStatus = json.optInt(TextLookup.lookupText(""), 0)
            )
        }
    }
}
