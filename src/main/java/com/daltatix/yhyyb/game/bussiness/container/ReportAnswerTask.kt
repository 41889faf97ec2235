/*
 * Reads an integer answer from the JSON, which is 0 when absent or not numeric, and passes it to
 * proxy.callback.reportAnswer.
 */
package com.daltatix.yhyyb.game.bussiness.container

import com.lanmelor.StringLookup
import org.json.JSONObject

internal class ReportAnswerTask(
    private val jsonObject: JSONObject, private val proxy: GameContainerBridgeInterfaceProxy
) {

    fun run() {
        val answer = jsonObject.optInt(StringLookup.lookupText(""))
        proxy.callback.reportAnswer(answer)
    }
}
