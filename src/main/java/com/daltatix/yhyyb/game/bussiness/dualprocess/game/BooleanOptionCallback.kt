/*
 * Turns a raw JSON result into a single boolean string for the wrapped ResponseCallback. It reads
 * a string field, parses that string as JSON again, takes a nested object from it and forwards one
 * of that object's booleans as "true" or "false". A null input, a blank field, a missing object or
 * any parse failure ends in the no-argument complete() instead.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import com.lanmelor.ResponseCallback
import com.lanmelor.StringLookup
import com.lanmelor.TaskCallback
import org.json.JSONObject

class BooleanOptionCallback(private val callback: ResponseCallback) : TaskCallback.Stub() {
    /**
     * Progress updates are dropped, and only complete produces output.
     */
    override fun setProgressData(value: String?) {

    }

    override fun complete(retValue: String?) {
        retValue?.let {
            try {
                val dataJsonObject =
                    JSONObject(retValue).optString(StringLookup.lookupText(""))
                // The outer field holds JSON text rather than an object, so it has to be parsed a
                // second time.
                if (dataJsonObject.isNullOrBlank().not()) {
                    JSONObject(dataJsonObject).optJSONObject(StringLookup.lookupText(""))
                        ?.let { jsonObject ->
                            callback.complete(
                                jsonObject.optBoolean(
                                    StringLookup.lookupText(""),
                                    false
                                ).toString()
                            )
                        } ?: kotlin.run {
                        callback.complete()
                    }
                } else {
                    callback.complete()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                callback.complete()
            }
        } ?: kotlin.run {
            callback.complete()
        }
    }
}
