/*
 * Receives the native result and drops it; there is no handler to answer JavaScript.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import com.lanmelor.JsCallback
import org.json.JSONObject

class WebBridgeInterfaceImpGetSystemConfigCallback :JsCallback {
    override fun callback(jsonObject: JSONObject) {
        // the result is ignored
    }
}
