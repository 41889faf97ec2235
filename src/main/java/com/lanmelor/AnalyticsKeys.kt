/*
 * Holds analytics key strings, each resolved once through StringLookup.lookupText when the object
 * is first initialized. @JvmField exposes each one as a plain static field, so Java callers read
 * the value directly without going through a getter.
 */
package com.lanmelor

/**
 * AnalyticsKeys - 分析数据 key 常量
 */
object AnalyticsKeys {
    @JvmField val keyB = StringLookup.lookupText("")
    @JvmField val keyC = StringLookup.lookupText("")
    @JvmField val keyD = StringLookup.lookupText("")
    @JvmField val keyE = StringLookup.lookupText("")
    @JvmField val keyF = StringLookup.lookupText("")
    @JvmField val keyG = StringLookup.lookupText("")
    @JvmField val keyH = StringLookup.lookupText("")
    @JvmField val keyI = StringLookup.lookupText("")
    @JvmField val keyJ = StringLookup.lookupText("")
    @JvmField val keyK = StringLookup.lookupText("")
    @JvmField val keyL = StringLookup.lookupText("")
    @JvmField val keyM = StringLookup.lookupText("")
    @JvmField val keyN = StringLookup.lookupText("")
    @JvmField val keyO = StringLookup.lookupText("")
    @JvmField val keyP = StringLookup.lookupText("")
    @JvmField val keyQ = StringLookup.lookupText("")
}
