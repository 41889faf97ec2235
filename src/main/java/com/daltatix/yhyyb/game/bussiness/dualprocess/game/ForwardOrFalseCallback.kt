/*
 * Passes a non-null result to the wrapped ResponseCallback unchanged. A null result is replaced by
 * a one-field JSON object whose looked-up key is set to false, so the caller gets a string either
 * way.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import com.lanmelor.ResponseCallback
import com.lanmelor.StringLookup
import com.lanmelor.TaskCallback
import org.json.JSONObject

class ForwardOrFalseCallback(private val callback: ResponseCallback) : TaskCallback.Stub() {

    /**
     * Progress is ignored.
     */
    override fun setProgressData(value: String?) {}
    override fun complete(retValue: String?) {
        retValue?.let {
            callback.complete(it)
        } ?: kotlin.run {
            callback.complete(
                JSONObject().apply {
                    put(StringLookup.lookupText(""), false)
                }.toString()
            )
        }
    }
}
