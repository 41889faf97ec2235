/*
 * Sends each JSON update to the handler as progress data, which leaves the call open, and then
 * gives the same object to the owner's try2ScreenCheck.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import com.lanmelor.JsCallback
import org.json.JSONObject
import wendu.dsbridgex5.CompletionHandler

class LoadAdCallback(private val handler: CompletionHandler<String>, private val owner: WebBridgeInterfaceImp) : JsCallback {
    override fun callback(arg: JSONObject) {
        handler.setProgressData(arg.toString())
        owner.try2ScreenCheck(arg)
    }
}
