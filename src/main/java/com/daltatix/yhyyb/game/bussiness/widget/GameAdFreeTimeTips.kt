/*
 * A countdown label for ad-free time that shows the remaining duration and hides itself when the
 * time runs out. show cancels any running countdown, then starts an Interval with a one-second
 * period and a count of millis / 1000. Each tick subtracts 1000 ms and rewrites the text, and the
 * finish callback clears the state and hides the view. When the context is a FragmentActivity, the
 * Interval is bound to its lifecycle through life.
 */
package com.daltatix.yhyyb.game.bussiness.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import com.biz.base.utils.interval.Interval
import com.lanmelor.fi2
import java.util.concurrent.TimeUnit

class GameAdFreeTimeTips @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    init {
        isVisible = false
    }

    companion object {
        private const val INTERVAL_PERIOD = 1000L
    }

    private var interval: Interval? = null
    private var remainSkipAdMillis: Long = 0

    fun show(millis: Long) {
        cancelInterval()

        // Zero or negative input leaves the view hidden, since cancelInterval has already set it
        // gone.
        if (millis <= 0L) {
            return
        }

        isVisible = true

        this.remainSkipAdMillis = millis
        text = "${fi2.a("")}${formatDuration()}"

        // Sub-second remainders are dropped from the tick count: 2500 ms gives 2 ticks, while the
        // label starts from the full 2500.
        interval = Interval(0L, 1L, TimeUnit.SECONDS, millis / 1000L)
            .subscribe { _, _ -> intervalUpdateTime() }.apply {
                (context as? FragmentActivity)?.let { life(it) }
            }
            .finish { _, _ -> intervalFinishTime() }
            .start()
    }

    private fun intervalFinishTime() {
        remainSkipAdMillis = 0L
        interval = null
        isGone = true
    }

    private fun intervalUpdateTime() {
        val newValue = remainSkipAdMillis - INTERVAL_PERIOD
        // Clamped at 0 so the label never shows a negative time.
        remainSkipAdMillis = if (newValue <= 0L) {
            0L
        } else {
            newValue
        }

        text = "${fi2.a("")}${formatDuration()}"
    }

    private fun formatDuration(): String {
        val millis = remainSkipAdMillis
        // Hours are not wrapped, so 3725000 ms gives 1 hour, 2 minutes and 5 seconds. The pattern
        // without hours is used below one hour.
        val seconds = (millis / 1000) % 60
        val minuets = (millis / 1000 / 60) % 60
        val hours = (millis / 1000 / 60 / 60)
        return if (hours > 0L) {
            String.format(fi2.a(""), hours, minuets, seconds)
        } else {
            String.format(fi2.a(""), minuets, seconds)
        }
    }

    private fun cancelInterval() {
        // Also hides the view; only show makes it visible again, and only when its millis check
        // passes.
        remainSkipAdMillis = 0L
        interval?.cancel()
        interval = null
        isGone = true
    }

}
