/*
 * Receives a JSON callback argument and ignores it without doing anything.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import com.lanmelor.JsCallback
import org.json.JSONObject

class HandleEventCallback : JsCallback {
    override fun callback(arg: JSONObject) { }
}
