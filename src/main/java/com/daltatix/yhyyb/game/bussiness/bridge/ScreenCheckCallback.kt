/*
 * When a check reports risk, records an analytics event from the stored JSON and the resolved
 * handler's current info, then uploads the instance id through the owner's proxy. It implements
 * Function3, so it can be passed wherever a (Boolean, String, String) -> Unit is expected.
 */
package com.daltatix.yhyyb.game.bussiness.bridge

import com.lanmelor.GameSettingsStore
import com.lanmelor.AnalyticsReporter
import com.lanmelor.ServiceLocator
import com.lanmelor.StringLookup
import org.json.JSONObject

class ScreenCheckCallback(
    private val owner: WebBridgeInterfaceImp,
    private val jsonObject: JSONObject
) : Function3<Boolean, String, String, Unit> {
    override fun invoke(isRisky: Boolean, taskId: String, instanceId: String) {
        // When the result is not risky, neither the event nor the upload runs.
        if (!isRisky) return
        
        owner.iBridgeCallback.getContextInstance()?.let { context ->
            val handler = ServiceLocator.resolve(context.toString())
            
            // 埋点
            val params = JSONObject().apply {
                // If a key is missing, these fall back to an empty string and to -1, so the event
                // is still sent.
                put(StringLookup.lookupText(""), jsonObject.optString(StringLookup.lookupText(""), ""))
                put(StringLookup.lookupText(""), jsonObject.optInt(StringLookup.lookupText(""), -1))
                put(StringLookup.lookupText(""), taskId)
                // If the handler or its current info is null, both fields become empty strings.
                put(StringLookup.lookupText(""), handler?.getCurrentInfo()?.key ?: "")
                put(StringLookup.lookupText(""), handler?.getCurrentInfo()?.label ?: "")
            }
            AnalyticsReporter.trackJson(StringLookup.lookupText(""), params)
        }
        
        // 上报窗口
        if (instanceId.isNotEmpty()) {
            // This runs even when there is no context. An empty instanceId skips both the
            // increment and the upload.
            GameSettingsStore.incrementIntDefaultKey()
            owner.bridgeInterfaceProxy.webScreenCheckUpload(
                JSONObject().apply {
                    put(StringLookup.lookupText(""), StringLookup.lookupText(""))
                    put(StringLookup.lookupText(""), instanceId)
                }
            )
        }
    }
}
