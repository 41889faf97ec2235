/*
 * Sends each JSON update to the handler as progress data, so it can receive repeated updates
 * instead of one result.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import com.lanmelor.JsCallback
import org.json.JSONObject
import wendu.dsbridgex5.CompletionHandler

class LoadAdViewCallback(private val handler: CompletionHandler<String>) : JsCallback {
    override fun callback(arg: JSONObject) {
        handler.setProgressData(arg.toString())
    }
}
