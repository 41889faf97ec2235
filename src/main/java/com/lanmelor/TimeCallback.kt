/*
 * Works like RewardCallback, except that on success it stores one long timestamp (0 if absent)
 * through AdStateManager before sending the JSON string with data, a numeric msg and code.
 */
package com.lanmelor

import org.json.JSONObject

class TimeCallback(private val callback: ResultCallback<String>) : ResultCallback<JSONObject> {

    override fun onResult(success: Boolean, data: JSONObject?, msg: String?, code: String?) {
        // Update timestamp if successful
        if (success && data != null) {
            val timestamp = data.optLong(StringDecoder.lookupText(""), 0L)
            AdStateManager.getInstance().updateTimestamp(timestamp)
        }

        // Build response
        val result = JSONObject().apply {
            // On failure with null data, the data entry is left out, so only msg and code remain.
            if (data != null) {
                put(StringDecoder.lookupText(""), data)
            }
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
