/*
 * Shows a promotional overlay that plays a Lottie animation loaded from a URL and can be tapped.
 * show() sets up the click handlers, adds the view to the given FrameLayout, records a time count
 * for the game activity's id with AdStateManager, and sends an event. Tapping the animation opens
 * a page through WanUtil, removes the overlay and logs a second event. Tapping the close icon only
 * removes the overlay.
 */
package com.daltatix.yhyyb.home.outside_jump

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ClickUtils
import com.lanmelor.AdStateManager
import com.lanmelor.EventLogger
import com.lanmelor.GameActivityBean
import com.lanmelor.StringDecoder
import com.daltatix.yhyyb.databinding.DialogOutsideJumpSpeedPassBinding
import com.daltatix.yhyyb.utils.WanUtil

class SpeedPassPopView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = -1
) : ConstraintLayout(context, attrs, defStyle) {

    private val binding =
        DialogOutsideJumpSpeedPassBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Hides the view and removes it from its parent ViewGroup. If it has already been removed, the
     * parent is null, so a second call only sets the visibility again.
     */
    fun dismiss() {
        visibility = GONE
        val p = parent
        if (p is ViewGroup) {
            p.removeView(this)
        }
    }

    fun show(flInteractiveUI: FrameLayout, gameActivity: GameActivityBean) {
        binding.lottieAnimView.let {
            it.setAnimationFromUrl(StringDecoder.decode(""))
            // A repeat count of zero makes the animation play once instead of looping.
            it.repeatCount = 0
            it.playAnimation()
        }
        ClickUtils.applySingleDebouncing(binding.lottieAnimView) {
            WanUtil.openPage(
                context,
                StringDecoder.decode("")
            )
            dismiss()
            // The event is sent after dismiss(), so a failure while sending cannot leave the
            // overlay on screen.
            EventLogger.createEvent(StringDecoder.decode(""))
                .put(StringDecoder.decode(""), StringDecoder.decode(""))
                .put(
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
                )
                .send()
        }

        ClickUtils.applySingleDebouncing(binding.ivClose) {
            dismiss()
        }
        // Swallow clicks so they do not reach the views underneath
        binding.root.setOnClickListener { }
        // FrameLayout draws later children above earlier ones, so the overlay is placed on top of
        // everything already in flInteractiveUI.
        flInteractiveUI.addView(this)

        binding.lottieAnimView.playAnimation()

        // This runs on every call to show(), whether or not the user taps, and is keyed by the
        // activity's id.
        AdStateManager.getInstance().updateTimeCount(gameActivity.activityId)
        EventLogger.createEvent(StringDecoder.decode(""))
            .put(
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
            .send()
    }

}
