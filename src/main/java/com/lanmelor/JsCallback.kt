package com.lanmelor

import org.json.JSONObject

/** Answers a JavaScript bridge call with its result. */
interface JsCallback {
    fun callback(value: JSONObject)
}
