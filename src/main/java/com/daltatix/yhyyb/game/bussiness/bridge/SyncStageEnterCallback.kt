package com.daltatix.yhyyb.game.bussiness.bridge

import com.lanmelor.JsCallback
import com.lanmelor.JsResultHandler
import org.json.JSONObject

class SyncStageEnterCallback(private val handler: JsResultHandler) : JsCallback {
    override fun callback(arg: JSONObject) {
        handler.complete(arg.toString())
    }
}
