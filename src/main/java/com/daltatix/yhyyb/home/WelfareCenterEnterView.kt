/*
 * A hidden-by-default entry view that, when given a WelfareInfo, either runs a once-per-second
 * countdown or shows one of two fixed styles, and hides again on request. show() stops any running
 * countdown and sets a debounced click handler that opens a page and reports an event. With time
 * left it starts an Interval whose ticks lower remainIntervalMillis and redraw the label, and
 * whose finish switches to the inactive style. With no time left the status picks the pulsing
 * active style or the plain one. The pulse animator is the shared animation state: every style
 * method and hide() cancel it, and attach or detach restart or stop it.
 */
package com.daltatix.yhyyb.home

import com.lanmelor.ResourceUtils
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.biz.base.utils.interval.Interval
import com.blankj.utilcode.util.ClickUtils
import com.lanmelor.EventLogger
import com.lanmelor.StringLookup
import com.lanmelor.WelfareInfo
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.LayoutWelfareCenterEnterUiBinding
import com.daltatix.yhyyb.utils.WanUtil
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmOverloads

class WelfareCenterEnterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = -1
) : ConstraintLayout(context, attrs, defStyle) {
    companion object {
        /**
         * Tick length in milliseconds, matching the one-second Interval step; both the tick count
         * and the per-tick decrement come from it.
         */
        private const val INTERVAL_PERIOD = 1000L
    }

    private val binding: LayoutWelfareCenterEnterUiBinding
    /**
     * Non-null only while the active style is shown, so onAttachedToWindow restarts a pulse only
     * in that state.
     */
    private var status1ScaleAnim: ValueAnimator? = null

    private var interval: Interval? = null
    /**
     * Milliseconds still to display; lowered by INTERVAL_PERIOD on each tick and never below 0.
     */
    private var remainIntervalMillis: Long = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_welfare_center_enter_ui, this, true)
        binding = LayoutWelfareCenterEnterUiBinding.bind(this)

        // The view stays GONE until show() makes it visible.
        visibility = View.GONE
    }

    fun hide() {
        cancelInterval()
        status1ScaleAnim?.cancel()
        status1ScaleAnim = null

        this.visibility = View.GONE
    }

    /**
     * Detaching cancels the pulse but keeps the reference, so reattaching resumes it.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        status1ScaleAnim?.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        status1ScaleAnim?.cancel()
    }

    private fun cancelInterval() {
        remainIntervalMillis = 0
        interval?.cancel()
        interval = null
    }

    fun show(info: WelfareInfo) {
        // Stopping first keeps an earlier countdown from ticking against the new remaining time
        // when show() is called again.
        cancelInterval()

        this.visibility = View.VISIBLE

        // Rapid repeat taps are ignored; the reported flag comes from the info captured by this
        // call.
        ClickUtils.applySingleDebouncing(this) {
            WanUtil.openPageL(context, "")

            EventLogger.createEvent(
                StringLookup.lookupText("")
            ).sendEvent(
                StringLookup.lookupText(""), StringLookup.lookupText("")
            ).put(
                StringLookup.lookupText(""), if (info.isStatusActive()) 1 else 0
            ).report()
        }
        // Example: welfareRemainTime 90500 gives 90 ticks by integer division, and the first tick
        // already shows 89500 ms as 89 seconds.
        if (info.welfareRemainTime > 0) {
            remainIntervalMillis = info.welfareRemainTime
            // Counts down once per second over the remaining whole seconds
            val newInterval = Interval(0, 1, TimeUnit.SECONDS, info.welfareRemainTime / INTERVAL_PERIOD)
                .subscribe { _, _ -> intervalUpdateTime() }
            (context as? FragmentActivity)?.let { newInterval.life(it) }
            // The countdown follows the host's lifecycle only when the context is a
            // FragmentActivity; otherwise only cancelInterval stops it.
            interval = newInterval
                .finish { _, _ -> intervalFinishTime() }
                .start()
        } else {
            if (info.isStatusActive()) {
                status1Style()
            } else {
                status0Style()
            }
        }
    }

    /**
     * When the ticks run out the view always switches to the inactive style, whatever the original
     * status was.
     */
    private fun intervalFinishTime() {
        remainIntervalMillis = 0
        interval = null
        binding.ivBg.setImageResource(R.mipmap.img_welfare_center_1)
        status0Style()
    }

    /**
     * Example: with 500 ms left the result would be -500, which is clamped to 0.
     */
    private fun intervalUpdateTime() {
        val left: Long = remainIntervalMillis - INTERVAL_PERIOD
        remainIntervalMillis = if (left <= 0) 0 else left
        intervalStyle()
    }

    /**
     * The countdown uses smaller 10sp text and a wider 85dp button so the time fits.
     */
    private fun intervalStyle() {
        status1ScaleAnim?.cancel()
        status1ScaleAnim = null

        binding.tvOpen.text = "${StringLookup.lookupText("")}${formatDuration()}"
        binding.tvOpen.textSize = 10F
        binding.tvOpen.setTextColor(Color.parseColor(StringLookup.lookupText("")))

        val lp = binding.ivOpen.layoutParams
        lp.width = ResourceUtils.getDimensionSize(context, R.dimen.wan_dp_85)
        binding.ivOpen.layoutParams = lp
        binding.ivOpen.setBackgroundResource(R.mipmap.img_welfare_center_4)

        binding.ivBg.setImageResource(R.mipmap.img_welfare_center_2)
    }

    /**
     * Example: 3725000 ms gives hour 1, minute 2, sec 5. When hour is 0, only minute and sec go to
     * the shorter format. Partial seconds are dropped.
     */
    private fun formatDuration(): String {
        var duration: Long = remainIntervalMillis

        val sec = duration / 1000 % 60
        val minute = duration / (60 * 1000) % 60

        val hour = duration / (60 * 60 * 1000)
        val format = if (hour > 0) {
            String.format(StringLookup.lookupText(""), hour, minute, sec)
        } else {
            String.format(StringLookup.lookupText(""), minute, sec)
        }

        return format
    }

    /**
     * Inactive style, with white 12sp text, a 68dp button and no animation.
     */
    private fun status0Style() {
        status1ScaleAnim?.cancel()
        status1ScaleAnim = null

        binding.tvOpen.text = StringLookup.lookupText("")
        binding.tvOpen.textSize = 12F
        binding.tvOpen.setTextColor(android.graphics.Color.WHITE)

        val lp = binding.ivOpen.layoutParams
        lp.width = ResourceUtils.getDimensionSize(context, R.dimen.wan_dp_68)
        binding.ivOpen.layoutParams = lp
        binding.ivOpen.setBackgroundResource(R.mipmap.img_welfare_center_3)

        binding.ivBg.setImageResource(R.mipmap.img_welfare_center_1)
    }

    /**
     * Active style: the button pulses forever between 1.0 and 1.08 scale every 500 ms, reversing
     * each time, until another style, hide() or detach cancels it.
     */
    private fun status1Style() {
        status1ScaleAnim?.cancel()
        status1ScaleAnim = null

        binding.tvOpen.text = StringLookup.lookupText("")
        binding.tvOpen.textSize = 12F
        binding.tvOpen.setTextColor(Color.parseColor(StringLookup.lookupText("")))

        val lp = binding.ivOpen.layoutParams
        lp.width = ResourceUtils.getDimensionSize(context, R.dimen.wan_dp_68)
        binding.ivOpen.layoutParams = lp
        binding.ivOpen.setBackgroundResource(R.mipmap.img_welfare_center_4)

        binding.ivBg.setImageResource(R.mipmap.img_welfare_center_1)

        status1ScaleAnim = ValueAnimator.ofFloat(1F, 1.08F).apply {
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            duration = 500
            addUpdateListener { va ->
                val scale = (va.animatedValue as? Float) ?: 1F
                binding.flOpen.scaleX = scale
                binding.flOpen.scaleY = scale
            }
            start()
        }
    }
}
