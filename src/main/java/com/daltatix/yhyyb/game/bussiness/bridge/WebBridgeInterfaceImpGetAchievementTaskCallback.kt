/*
 * Sends the native result back across the bridge by completing the handler with the serialized
 * JSON.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import com.lanmelor.JsCallback
import org.json.JSONObject
import wendu.dsbridgex5.CompletionHandler

class WebBridgeInterfaceImpGetAchievementTaskCallback(val handler: CompletionHandler<String>):JsCallback {
    override fun callback(jsonObject: JSONObject) {
        handler.complete(jsonObject.toString())
    }
}
