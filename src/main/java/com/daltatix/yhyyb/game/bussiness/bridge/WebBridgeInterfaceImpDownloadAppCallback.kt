/*
 * Takes the native result but returns nothing to JavaScript, holding no handler.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import com.lanmelor.JsCallback
import org.json.JSONObject

class WebBridgeInterfaceImpDownloadAppCallback :JsCallback {
    override fun callback(jsonObject: JSONObject) {
        // the result is ignored
    }
}
