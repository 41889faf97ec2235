/*
 * Receives the result of a screen check as a three-argument function. When the screen is on, it
 * sends an analytics event built from fields of the given jsonObject, the bean string, and the key
 * and label of a service resolved from the context. If there is also a no-availability reason, it
 * increments an in-process counter and sends the reason through the bridge. When the screen is
 * off, nothing happens.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import com.lanmelor.AnalyticsReporter
import com.lanmelor.GameSettingsStore
import com.lanmelor.ServiceLocator
import com.lanmelor.StringLookup
import org.json.JSONObject

class ScreenCheckCallback(
    private val imp: WebBridgeInterfaceImp,
    private val jsonObject: JSONObject
) : (Boolean, String, String) -> Unit {
    override fun invoke(screenOn: Boolean, beanStr: String, noAvailReason: String) {
        if (screenOn) {
            imp.callback.getContextInstance()?.let {
                // Resolved by the context's toString(); a null result or null info leaves the key
                // and label empty.
                val r = ServiceLocator.resolve(it.toString())
                AnalyticsReporter.trackJson(
                     StringLookup.lookupText(""),
                     JSONObject().apply {
                         put( StringLookup.lookupText(""), jsonObject.optString(StringLookup.lookupText(""), ""))
                         // -1 stands in for a missing integer field, and a missing string becomes
                         // empty.
                         put( StringLookup.lookupText(""), jsonObject.optInt(StringLookup.lookupText(""), -1))
                         put( StringLookup.lookupText(""), true)
                         put( StringLookup.lookupText(""), beanStr)
                         put( StringLookup.lookupText(""), r?.getCurrentInfo()?.key ?: "")
                         put( StringLookup.lookupText(""), r?.getCurrentInfo()?.label ?: "")
                     }
                )
            }
            // An empty reason skips both the counter and the bridge call.
            if (noAvailReason.isNotEmpty()) {
                // The counter goes up before the synchronous bridge call, so the count rises even
                // if that call fails.
                GameSettingsStore.incrementIntInProcess()
                imp.callSync(
                     StringLookup.lookupText(""),
                    JSONObject().apply {
                        put( StringLookup.lookupText(""),  StringLookup.lookupText(""))
                        put( StringLookup.lookupText(""), noAvailReason)
                    }.toString()
                )
            }
        }
    }
}
