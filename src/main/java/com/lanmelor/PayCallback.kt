/*
 * Turns a purchase result that carries OrderInfo into a JSON string for a string-based
 * ResultCallback. It builds an object from msg and code, adds the serialized order only on success
 * with non-null data, and passes the same success flag on.
 */
package com.lanmelor

import com.daltatix.yhyyb.utils.KotlinxSerializationUtils
import org.json.JSONObject

class PayCallback(private val callback: ResultCallback<String>) : ResultCallback<InnerBuyBridge.OrderInfo> {

    override fun onResult(success: Boolean, data: InnerBuyBridge.OrderInfo?, msg: String?, code: String?) {
        try {
            val result = JSONObject().apply {
                put(StringDecoder.lookupText(""), msg ?: StringDecoder.lookupText(""))
                put(StringDecoder.lookupText(""), code ?: "")
                
                if (success && data != null) {
                    val orderJsonStr = KotlinxSerializationUtils.json.encodeToString(InnerBuyBridge.OrderInfo.serializer(), data)
                    val orderObject = JSONObject(orderJsonStr)
                    put(StringDecoder.lookupText(""), orderObject)
                }
            }
            callback.onResult(
                success = success,
                data = result.toString(),
                msg = msg ?: StringDecoder.lookupText(""),
                code = code ?: ""
            )
        } catch (e: Exception) {
            // If building the JSON throws, the exception is only printed and the wrapped callback
            // is never called.
            e.printStackTrace()
        }
    }
}
