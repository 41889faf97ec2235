package com.daltatix.yhyyb.game.bussiness.container

import com.lanmelor.MemoryUsageInfo
import com.lanmelor.AnalyticsReporter
import com.lanmelor.StringLookup
import org.json.JSONObject

internal class MemoryUsageReporter(private val proxy: GameContainerBridgeInterfaceProxy) :
    Function2<MemoryUsageInfo, Long, Unit> {

    override fun invoke(memoryInfo: MemoryUsageInfo, time: Long) {
        JSONObject().apply {
            put(StringLookup.lookupText(""), memoryInfo.readTotalPssKb())
            put(StringLookup.lookupText(""), memoryInfo.readJavaHeapKb())
            put(StringLookup.lookupText(""), memoryInfo.readNativeHeapKb())
            put(StringLookup.lookupText(""), memoryInfo.readOtherHeapKb())
            put(StringLookup.lookupText(""), memoryInfo.readSystemTotalMemB())
            put(StringLookup.lookupText(""), memoryInfo.readSystemAvailMemB())
            put(StringLookup.lookupText(""), memoryInfo.readSystemThresholdB())
            put(StringLookup.lookupText(""), memoryInfo.readSystemLowMemory())
            put(StringLookup.lookupText(""), time)
            put(StringLookup.lookupText(""), proxy.currentGame?.key.orEmpty())
            put(StringLookup.lookupText(""), proxy.currentGame?.label.orEmpty())
        }.let {
            AnalyticsReporter.trackJson(StringLookup.lookupText(""), it)
        }
    }
}
