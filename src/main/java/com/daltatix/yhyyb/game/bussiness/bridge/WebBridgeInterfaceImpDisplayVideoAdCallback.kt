package com.daltatix.yhyyb.game.bussiness.bridge

import com.lanmelor.BridgeHandler
import com.lanmelor.JsCallback
import org.json.JSONObject

class WebBridgeInterfaceImpDisplayVideoAdCallback(
    val handler: BridgeHandler,
    private val owner: WebBridgeInterfaceImp

):JsCallback {
    override fun callback(jsonObject: JSONObject) {
        handler.setProgressData(jsonObject.toString())
        owner.try2ScreenCheck(jsonObject)
    }
}
