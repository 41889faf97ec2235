package com.daltatix.yhyyb.game.bussiness.bridge

import com.lanmelor.JsCallback
import com.lanmelor.JsResultHandler
import org.json.JSONObject

class LoadAdCallback(private val handler: JsResultHandler, private val owner: WebBridgeInterfaceImp) : JsCallback {
    override fun callback(arg: JSONObject) {
        handler.setProgressData(arg.toString())
        owner.try2ScreenCheck(arg)
    }
}
