/*
 * Holds one VIP ad card's details as parsed from a JSON object.
 */
package com.lanmelor

import org.json.JSONObject

data class VipAdCardInfo(
    val id: Long = -1,
    val expireTime: Long = 0,
    val leftDays: Int = 0,
    val name: String = "",
    val number: Int = 0,
    val unit: String = "",
    val usedNumber: Int = 0,
    val value: Int = 0,
) {
    companion object {
        fun fromJson(json: JSONObject?): VipAdCardInfo? {
            if (json == null) return null
            // Each field is read with an opt call whose fallback equals the constructor default,
            // so a missing or unparsable field gives -1 for id, 0 for numbers and an empty name or
            // unit instead of an exception.
            return VipAdCardInfo(
                id = json.optLong(decodeString(""), -1),
                expireTime = json.optLong(decodeString(""), 0),
                leftDays = json.optInt(decodeString(""), 0),
                name = json.optString(decodeString(""), ""),
                number = json.optInt(decodeString(""), 0),
                unit = json.optString(decodeString(""), ""),
                usedNumber = json.optInt(decodeString(""), 0),
                value = json.optInt(decodeString(""), 0),
            )
        }
    }
}
