/*
 * Turns a nested JSON payload into "true", "false" or an empty completion for JavaScript.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import com.lanmelor.JsCallback
import com.lanmelor.StringLookup
import org.json.JSONObject
import wendu.dsbridgex5.CompletionHandler

class WebBridgeInterfaceImpGetCommonFilterCallback(val handler: CompletionHandler<String>) : JsCallback {
    override fun callback(jsonObject: JSONObject) {
        val optString = jsonObject.optString(StringLookup.lookupText(""))

        // A missing or blank string ends the call with no value instead of parsing.
        if (optString.isNullOrBlank()){
            handler.complete()
        }else{
            // The string is itself parsed as JSON; invalid text makes this constructor throw
            // before any complete.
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
