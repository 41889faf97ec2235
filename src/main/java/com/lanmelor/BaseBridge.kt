package com.lanmelor

import org.json.JSONObject

abstract class BaseBridge {

    open fun handleMessage(msg: String) { /* no-op by default */ }

    open fun getPayload(): JSONObject? = null

    open fun onVisibilityChanged(isLandscape: Boolean) { /* no-op by default */ }

    open fun onScaleChanged(scale: Double) { /* no-op by default */ }

    open fun canHandle(isLandscape: Boolean): Boolean {
        return false
    }
}
