/*
 * Handles a status query result. On success with data, it reads the payment flag, charge time,
 * expire time and pay duration (false or 0 when absent) and pushes them to AdStateManager. It then
 * sends the wrapped callback a JSON string with the raw data, msg as a number, and code.
 */
package com.lanmelor

import org.json.JSONObject

class RewardCallback(private val callback: ResultCallback<String>) : ResultCallback<JSONObject> {

    override fun onResult(success: Boolean, data: JSONObject?, msg: String?, code: String?) {
        // Update subscription data if successful
        if (success && data != null) {
            val isPay = data.optBoolean(StringDecoder.lookupText(""), false)
            val chargeTime = data.optLong(StringDecoder.lookupText(""), 0L)
            val expireTime = data.optLong(StringDecoder.lookupText(""), 0L)
            val payDuration = data.optInt(StringDecoder.lookupText(""), 0)

            AdStateManager.getInstance().updateSubscription(isPay, chargeTime, expireTime, payDuration)
        }

        // Build response
        val result = JSONObject().apply {
            if (data != null) {
                put(StringDecoder.lookupText(""), data)
            }
            // msg is parsed as an integer, so null or non-numeric text such as "abc" becomes -1.
            put(StringDecoder.lookupText(""),
                msg?.toIntOrNull() ?: -1)
            put(StringDecoder.lookupText(""), code ?: "")
        }

        callback.onResult(
            success = success,
            data = result.toString(),
            msg = msg ?: StringDecoder.lookupText(""),
            code = code ?: ""
        )
    }
}
