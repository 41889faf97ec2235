/*
 * Holds one prop's expiry, name, count, picture and tag, parsed from JSON with defaults for absent
 * fields.
 */
package com.lanmelor

import org.json.JSONObject

data class PropsInfo(
    val propsExpireTime: Long = 0,
    val propsName: String = "",
    val propsNum: Int = 1,
    val propsPictureUrl: String = "",
    val tag: String = "",
) {

    companion object Parser {
        /**
         * Returns null only for a null object; missing values give expiry 0 and count 1, and
         * string fields become empty when absent or explicitly JSON null.
         */
        fun parse(obj: JSONObject?): PropsInfo? {
            obj ?: return null
            val expireTime = obj.optLong(StringDecoder.decode(""), 0)
            val name = if (obj.isNull(StringDecoder.decode(""))) "" else obj.optString(StringDecoder.decode(""), "")
            val num = obj.optInt(StringDecoder.decode(""), 1)
            val pictureUrl = if (obj.isNull(StringDecoder.decode(""))) "" else obj.optString(StringDecoder.decode(""), "")
            val tag = if (obj.isNull(StringDecoder.decode(""))) "" else obj.optString(StringDecoder.decode(""), "")
            return PropsInfo(expireTime, name, num, pictureUrl, tag)
        }
    }
}
