/*
 * Turns a dialog outcome into a bridge reply: confirm sends a JSON object holding true, cancel
 * runs the default handler and then sends false, and dismiss sends nothing.
 */
package com.daltatix.yhyyb.game.bussiness.container.builder

import com.lanmelor.BridgeCallback
import com.lanmelor.DialogListener
import com.lanmelor.StringDecoder

import org.json.JSONObject

class ResultCallback(private val bridgeCallback: BridgeCallback) : DialogListener {
    override fun onDismiss() {

    }

    override fun onConfirm() {
        bridgeCallback.callback(JSONObject().apply {
            put(StringDecoder.decode(""), true)
        })
    }

    override fun onCancel() {
        super.onCancel()
        bridgeCallback.callback(JSONObject().apply {
            put(StringDecoder.decode(""), false)
        })
    }
}
