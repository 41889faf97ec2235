/*
 * Turns a JSON object into an immutable red-bag snapshot, using the defaults where a key is
 * absent; the status helpers treat the value 2 as demolished or received.
 */
package com.lanmelor

import org.json.JSONObject

data class RedBagInfo2(
        val demolitionStatus: Int = 1,
        val receiveStatus: Int = 1,
        val showReceiveRedBag: Boolean = false,
        val showRedBagWindow: Boolean = false,
        val ecpm: Float = 0f
) {
    companion object {
        /**
         * Returns null only for a null object; each field reads its own decoded key.
         */
        fun parse(json: JSONObject?): RedBagInfo2? {
            if (json == null) return null
            return RedBagInfo2(
                    demolitionStatus = json.optInt(StringDecoder.decode(""), 1),
                    receiveStatus = json.optInt(StringDecoder.decode(""), 1),
                    showReceiveRedBag = json.optBoolean(StringDecoder.decode(""), false),
                    showRedBagWindow = json.optBoolean(StringDecoder.decode(""), false),
                    ecpm = json.optDouble(StringDecoder.decode(""), 0.0).toFloat()
            )
        }
    }

    /**
     * Any value other than 2, including the default 1, counts as not demolished.
     */
    fun isDemolished(): Boolean = demolitionStatus == 2
    fun isReceived(): Boolean = receiveStatus == 2
}
