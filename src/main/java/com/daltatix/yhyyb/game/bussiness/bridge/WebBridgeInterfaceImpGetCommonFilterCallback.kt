package com.daltatix.yhyyb.game.bussiness.bridge

import com.lanmelor.BridgeHandler
import com.lanmelor.JsCallback
import com.lanmelor.StringLookup
import org.json.JSONObject

class WebBridgeInterfaceImpGetCommonFilterCallback(val handler: BridgeHandler) : JsCallback {
    override fun callback(jsonObject: JSONObject) {
        val optString = jsonObject.optString(StringLookup.lookupText(""))

        if (optString.isNullOrBlank()){
            handler.complete()
        }else{
            val optJSONObject = JSONObject(optString).optJSONObject(StringLookup.lookupText(""))
            if (optJSONObject==null){
                handler.complete()
            }else{
                val optBoolean = optJSONObject.optBoolean(StringLookup.lookupText(""), false)
                handler.complete(optBoolean.toString())
            }
        }
    }

}
