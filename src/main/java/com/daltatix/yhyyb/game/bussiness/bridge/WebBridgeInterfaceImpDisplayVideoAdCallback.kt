/*
 * Sends each native result to JavaScript via setProgressData, leaving the call open for more, then
 * passes the same object to owner.try2ScreenCheck.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import com.lanmelor.JsCallback
import org.json.JSONObject
import wendu.dsbridgex5.CompletionHandler

class WebBridgeInterfaceImpDisplayVideoAdCallback(
    val handler: CompletionHandler<String>,
    private val owner: WebBridgeInterfaceImp

):JsCallback {
    override fun callback(jsonObject: JSONObject) {
        handler.setProgressData(jsonObject.toString())
        owner.try2ScreenCheck(jsonObject)
    }
}
