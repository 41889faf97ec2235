package com.lanmelor

/**
 * 内存使用情况信息
 */
data class MemoryUsageInfo(
    val totalPssKb: Int,
    val javaHeapKb: Int,
    val nativeHeapKb: Int,
    val otherHeapKb: Int,
    val systemTotalMemB: Long,
    val systemAvailMemB: Long,
    val systemThresholdB: Long,
    val systemLowMemory: Boolean,
)
