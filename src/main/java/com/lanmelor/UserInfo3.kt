/*
 * Builds a user profile holding a portrait and a nickname from a JSON object.
 */
package com.lanmelor

import org.json.JSONObject

data class UserInfo3(
    val headPortrait: String = "",
    val nickName: String = ""
) {
    companion object {
        /**
         * Returns null only for null input; each field that is missing or JSON null becomes an
         * empty string.
         */
        fun fromJson(json: JSONObject?): UserInfo3? {
            return json?.let {
                UserInfo3(
                    if (it.isNull(StringLookup.lookupText("")))
                        ""
                    else
                        it.optString(StringLookup.lookupText(""), ""),
                    if (it.isNull(StringLookup.lookupText("")))
                        ""
                    else
                        it.optString(StringLookup.lookupText(""), "")
                )
            }
        }
    }
}
