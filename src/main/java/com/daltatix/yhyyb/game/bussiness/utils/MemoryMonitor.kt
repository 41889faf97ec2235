/*
 * Samples process and system memory on a coroutine at a fixed interval and hands each sample to
 * callback along with the elapsed time. start launches a loop in the supplied scope that builds a
 * snapshot, increments tickCount, invokes callback and then waits intervalMs; stop cancels that
 * job. buildSnapshot merges per-process PSS values from readProcessMemory with device-wide values
 * from readSystemMemory, and uses zero or false for any value whose read returned null.
 */
package com.daltatix.yhyyb.game.bussiness.utils

import android.app.ActivityManager
import android.os.Debug
import android.os.Process
import com.lanmelor.MemoryUsageInfo
import com.lanmelor.fi2
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class MemoryMonitor(private val scope: CoroutineScope) {

    private var job: Job? = null
    /**
     * Neither start nor stop resets this, so elapsed time keeps counting across restarts.
     */
    private var tickCount = 0

    /**
     * This is read on every tick, so it can be set or replaced while the loop runs; when it is
     * null the sample is dropped.
     */
    var callback: ((MemoryUsageInfo, Long) -> Unit)? = null
    private var intervalMs = 1000L

    private fun buildSnapshot(): MemoryUsageInfo {
        val process = readProcessMemory()
        val system = readSystemMemory()
        return MemoryUsageInfo(
            totalPssKb = process?.totalPss ?: 0,
            javaHeapKb = process?.dalvikPss ?: 0,
            nativeHeapKb = process?.nativePss ?: 0,
            otherHeapKb = process?.otherPss ?: 0,
            systemTotalMemB = system?.totalMem ?: 0,
            systemAvailMemB = system?.availMem ?: 0,
            systemThresholdB = system?.threshold ?: 0,
            systemLowMemory = system?.lowMemory ?: false,
        )
    }

    private fun readProcessMemory(): Debug.MemoryInfo? {
        val am =
            GameBusinessSdk.getApplication().getSystemService(fi2.a("")) as? ActivityManager
                ?: return null
        // Only the current PID is queried, so the first entry belongs to this process; an empty
        // array gives null.
        val infos = am.getProcessMemoryInfo(intArrayOf(Process.myPid()))
        return if (infos.isNotEmpty()) infos[0] else null
    }

    private fun readSystemMemory(): ActivityManager.MemoryInfo? {
        val am =
            GameBusinessSdk.getApplication().getSystemService(fi2.a("")) as? ActivityManager
                ?: return null
        val mi = ActivityManager.MemoryInfo()
        am.getMemoryInfo(mi)
        return mi
    }

    // 按间隔采样内存，回调中附带累计时长
    fun start(intervalMs: Long = 1000L) {
        this.intervalMs = intervalMs
        // Cancelling the earlier job first keeps a restart from running two sampling loops at
        // once.
        job?.cancel()
        job = scope.launch {
            while (isActive) {
                val snapshot = buildSnapshot()
                tickCount++
                callback?.invoke(snapshot, tickCount * intervalMs)
                delay(intervalMs)
            }
        }
    }

    fun stop() {
        job?.cancel()
        job = null
    }
}
