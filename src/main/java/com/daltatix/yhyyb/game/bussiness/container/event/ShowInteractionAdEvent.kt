/*
 * Wraps an interstitial ad show as a Task. execute records the start time and hands the activity
 * and position to onExecute, whose callback clears the time and completes. New ad events never
 * evict queued ones.
 */
package com.daltatix.yhyyb.game.bussiness.container.event

import android.app.Activity
import com.lanmelor.Logger
import com.lanmelor.StringLookup
import com.lanmelor.Task
import kotlin.math.abs

class ShowInteractionAdEvent(
    private val context: Activity,
    private val position: String,
    private val onExecute: (Activity, String, () -> Unit) -> Unit
) : Task() {

    override fun shouldRemoveSimilar(): Boolean = false

    override fun isSimilar(other: Task): Boolean = other is ShowInteractionAdEvent

    override fun shortcut(): String = StringLookup.decode("")

    // 开始执行的时间，执行完成后清零
    private var executeStartTime: Long = 0L

    override fun execute(onComplete: () -> Unit) {
        Logger.info(StringLookup.decode(""))
        executeStartTime = System.currentTimeMillis()
        onExecute(context, position) {
            executeStartTime = 0L
            onComplete.invoke()
        }
    }

    // 执行中且已超过10秒未完成视为超时
    fun isTimedOut(): Boolean {
        // Example: started at 1000 ms, now 11000 ms, which gives 10000 ≥ 10000, so the event is
        // timed out.
        return executeStartTime > 0 && abs(System.currentTimeMillis() - executeStartTime) >= 10000
    }
}
