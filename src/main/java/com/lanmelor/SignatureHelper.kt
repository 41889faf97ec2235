package com.lanmelor

import org.json.JSONObject

/** Signs a common header in place: its payload signed through [AppContext.signRequestBody]. */
object SignatureHelper {
    fun sign(obj: JSONObject) {
        obj.put(StringLookup.lookupText(""), AppContext.signRequestBody(obj.optString(StringLookup.lookupText(""))))
    }
}
