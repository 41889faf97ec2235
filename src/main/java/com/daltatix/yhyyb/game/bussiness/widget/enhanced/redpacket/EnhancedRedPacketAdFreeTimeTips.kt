/*
 * Shows a draggable floating badge that counts down the remaining ad-free time as text and a
 * progress bar. show() first clears any earlier countdown. If the time is positive, it saves the
 * value as both total and remaining, draws the full bar and starts an Interval. Each tick
 * subtracts one period and redraws; the finish callback hides the badge. Every touch goes to a
 * DragTouchHelper, which moves the badge by rewriting its FrameLayout params and snaps it to an
 * edge on release. locate() sets the starting spot, and the badge starts out GONE.
 */
package com.daltatix.yhyyb.game.bussiness.widget.enhanced.redpacket

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity

import com.biz.base.utils.interval.Interval
import com.lanmelor.DragTouchHelper
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessLayoutEnhancedRedpacketFreeAdTipsBinding

import java.util.concurrent.TimeUnit

/**
 * 免广
 */
class EnhancedRedPacketAdFreeTimeTips @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val binding: WanGameBusinessLayoutEnhancedRedpacketFreeAdTipsBinding
    private val dragViewHelper: DragTouchHelper
    /**
     * Counts down from the value given to show() and is clamped at 0; totalRemainSkipAdMillis
     * keeps the starting value as the progress denominator.
     */
    private var remainSkipAdMillis = 0L
    private var totalRemainSkipAdMillis = 0L
    /**
     * Kept so cancelInterval() can stop the running countdown before a new one starts; null when
     * none is running.
     */
    private var interval: Interval? = null

    companion object {
        private const val INTERVAL_PERIOD = 1000L
    }

    init {
        visibility = View.GONE
        setBackgroundResource(R.drawable.wan_game_business_bg_66000000_c39)
        LayoutInflater.from(context).inflate(R.layout.wan_game_business_layout_enhanced_redpacket_free_ad_tips, this)
        binding = WanGameBusinessLayoutEnhancedRedpacketFreeAdTipsBinding.bind(this)
        // Drag moves apply params computed from the current size, release snaps to an edge, and
        // taps are ignored.
        dragViewHelper = object : DragTouchHelper(context) {
            override fun onDragMove() {
                computeLayoutParams(width, height, layoutParams)?.let {
                    layoutParams = it
                }
            }

            override fun onDragEnd() {
                this.snapToEdge(width, layoutParams)
            }

            override fun onClick() {
            }

            override fun applyLayout(params: FrameLayout.LayoutParams) {
                layoutParams = params
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev ?: return super.dispatchTouchEvent(ev)
        // Any non-null event goes only to the drag helper and super is skipped, so child views
        // never receive touches.
        return dragViewHelper.onTouchEvent(ev)
    }

    fun locate() {
        // Posted so it runs after the view is attached and has parent params; if the parent isn't
        // a FrameLayout, nothing moves.
        post {
            (layoutParams as? FrameLayout.LayoutParams)?.let {
                // Screen width minus the 52dp dimension puts the badge against the right edge; the
                // top margin below is a fixed fraction of screen height (e.g. 1300 px gives 480).
                it.leftMargin = dragViewHelper.getScreenWidth() - context.resources.getDimensionPixelSize(R.dimen.wan_dp_52)
                it.topMargin = (dragViewHelper.getScreenHeight() * 0.36923078f).toInt()
                layoutParams = it
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Uses the indexed-set operator to reset the helper's hit rect to (0, 0, w, h) after every
        // resize.
        dragViewHelper.getHitRect()[0, 0, w] = h
    }

    fun show(remainSkipAdMillis: Long) {
        // Cancelling first stops a second timer from running alongside the first, and a
        // non-positive value leaves the badge hidden.
        cancelInterval()
        if(remainSkipAdMillis <= 0L) {
            return
        }
        visibility = View.VISIBLE
        totalRemainSkipAdMillis = remainSkipAdMillis
        this.remainSkipAdMillis = remainSkipAdMillis
        formatDuration()
        binding.pbTimes.progress = 100.0f
        // Integer division drops any part second, e.g. 2500 ms gives 2.
        val remainSeconds = this.remainSkipAdMillis / 1000
        interval = Interval(0, 1, TimeUnit.SECONDS, remainSeconds)
            .subscribe { _, _ -> intervalUpdateTime() }
            .apply {
                (context as? FragmentActivity)?.let { life(it) }
            }.finish { _, _ -> intervalFinishTime() }.start()
    }

    private fun intervalUpdateTime() {
        // Each tick subtracts a fixed 1000 ms, not the time that really passed. Example: total
        // 5000, after two ticks 3000 remain, so progress is 60.
        this.remainSkipAdMillis -= INTERVAL_PERIOD
        if (this.remainSkipAdMillis <= 0) {
            this.remainSkipAdMillis = 0
        }
        formatDuration()
        // The zero check avoids dividing by zero if the total has been cleared.
        binding.pbTimes.progress = if (totalRemainSkipAdMillis > 0) remainSkipAdMillis * 100.0f / totalRemainSkipAdMillis else 0.0f
    }

    private fun intervalFinishTime() {
        remainSkipAdMillis = 0L
        interval = null
        visibility = View.GONE
    }

    /**
     * Splits the milliseconds into hours, minutes and seconds, e.g. 3725000 ms gives 1 h 2 min 5
     * s. With hours present it shows three fields at 10sp text, otherwise two fields at 12sp.
     */
    private fun formatDuration() {
        val safeDuration = this@EnhancedRedPacketAdFreeTimeTips.remainSkipAdMillis;
        //计算秒
        val restSecond = (safeDuration / 1000) % 60;
        //分钟
        val restMinute = ((safeDuration / 1000) / 60) % 60;
        //小时
        val restHour = (((safeDuration / 1000) / 60) / 60);
        //格式化到tvTips上
        if (restHour > 0) {
            binding.tvTips.text =
                String.format(StringLookup.lookupText(""), restHour, restMinute, restSecond)
            binding.tvTips.textSize = 10.0f
        } else {
            binding.tvTips.text =
                String.format(StringLookup.lookupText(""), restMinute, restSecond)
            binding.tvTips.textSize = 12.0f
        }
    }

    private fun cancelInterval() {
        // Clears both counters and hides the badge, so a later tick has nothing stale to show.
        remainSkipAdMillis = 0L
        totalRemainSkipAdMillis = 0L
        interval?.cancel()
        interval = null
        visibility = View.GONE
    }
}
