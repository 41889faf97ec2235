/*
 * Turns a memory sample into an analytics event. invoke is called as a function with a
 * MemoryUsageInfo and a time value. It copies the process heap sizes, the system memory figures
 * and the low-memory flag into a JSONObject, adds the current game's key and label, and sends the
 * object through AnalyticsReporter.trackJson.
 */
package com.daltatix.yhyyb.game.bussiness.container

import com.lanmelor.MemoryUsageInfo
import com.lanmelor.AnalyticsReporter
import com.lanmelor.StringLookup
import org.json.JSONObject

internal class MemoryUsageReporter(private val proxy: GameContainerBridgeInterfaceProxy) :
    Function2<MemoryUsageInfo, Long, Unit> {

    override fun invoke(memoryInfo: MemoryUsageInfo, time: Long) {
        JSONObject().apply {
            put(StringLookup.lookupText(""), memoryInfo.totalPssKb)
            put(StringLookup.lookupText(""), memoryInfo.javaHeapKb)
            put(StringLookup.lookupText(""), memoryInfo.nativeHeapKb)
            put(StringLookup.lookupText(""), memoryInfo.otherHeapKb)
            put(StringLookup.lookupText(""), memoryInfo.systemTotalMemB)
            put(StringLookup.lookupText(""), memoryInfo.systemAvailMemB)
            put(StringLookup.lookupText(""), memoryInfo.systemThresholdB)
            put(StringLookup.lookupText(""), memoryInfo.systemLowMemory)
            put(StringLookup.lookupText(""), time)
            // When the proxy has no current game, key and label are sent as empty strings rather
            // than left out.
            put(StringLookup.lookupText(""), proxy.currentGame?.key.orEmpty())
            put(StringLookup.lookupText(""), proxy.currentGame?.label.orEmpty())
        }.let {
            AnalyticsReporter.trackJson(StringLookup.lookupText(""), it)
        }
    }
}
