package com.daltatix.yhyyb.game.bussiness.bridge

import com.lanmelor.JsCallback
import com.lanmelor.JsResultHandler
import org.json.JSONObject

class LoadAdSdkCallback(private val handler: JsResultHandler) : JsCallback {
    override fun callback(arg: JSONObject) {
        handler.setProgressData(arg.toString())
    }
}
