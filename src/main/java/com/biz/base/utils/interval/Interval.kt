/*
 * A single Runnable on a main-looper Handler drives the count. Each run hands the current count to
 * every subscriber. It then either stops at a finite end, setting state back to idle and calling
 * the finishers, or steps one toward end and reposts itself after period. start resets the count
 * and posts the first run after initialDelay; pause and cancel remove the pending run, and resume
 * reposts it.
 */
package com.biz.base.utils.interval

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.TimeUnit

/**
 * Main-thread ticker: counts from [start] towards [end] (up or down), one step per [period];
 * [end] = -1 never ends. Subscribers get every count, finishers the last one.
 */
class Interval(
    private val end: Long,
    private val period: Long,
    private val unit: TimeUnit,
    private val start: Long = 0L,
    private val initialDelay: Long = 0L
) {
    var state = IntervalStatus.STATE_IDLE
        private set
    private var count = start
    private val subscribers = mutableListOf<(Interval, Long) -> Unit>()
    private val finishers = mutableListOf<(Interval, Long) -> Unit>()
    private val handler = Handler(Looper.getMainLooper())
    private val tick = object : Runnable {
        override fun run() {
            subscribers.forEach { it(this@Interval, count) }
            // The end test comes after the subscribers, so the final count reaches both lists:
            // start 0, end 3 gives subscribers 0, 1, 2, 3 and finishers 3.
            if (end != -1L && count == end) {
                state = IntervalStatus.STATE_IDLE
                finishers.forEach { it(this@Interval, count) }
                return
            }
            // Steps down only when a finite end lies below start, e.g. start 10, end 0 counts 10,
            // 9, …, 0; with end -1 it always steps up.
            count += if (end != -1L && end < start) -1 else 1
            handler.postDelayed(this, unit.toMillis(period))
        }
    }

    fun subscribe(block: (Interval, Long) -> Unit) = apply { subscribers += block }

    fun finish(block: (Interval, Long) -> Unit) = apply { finishers += block }

    /** Cancels when [owner] is destroyed. */
    fun life(owner: LifecycleOwner) = apply {
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) cancel()
        })
    }

    fun start() = apply {
        if (state == IntervalStatus.STATE_ACTIVE) return@apply
        count = start
        state = IntervalStatus.STATE_ACTIVE
        handler.postDelayed(tick, unit.toMillis(initialDelay))
    }

    fun pause() {
        if (state != IntervalStatus.STATE_ACTIVE) return
        handler.removeCallbacks(tick)
        state = IntervalStatus.STATE_PAUSE
    }

    fun resume() {
        if (state != IntervalStatus.STATE_PAUSE) return
        state = IntervalStatus.STATE_ACTIVE
        // Waits a whole period after resuming, however much of the interrupted period had passed.
        handler.postDelayed(tick, unit.toMillis(period))
    }

    fun cancel() {
        handler.removeCallbacks(tick)
        state = IntervalStatus.STATE_IDLE
    }
}
