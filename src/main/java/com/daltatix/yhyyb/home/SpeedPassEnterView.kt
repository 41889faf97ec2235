/*
 * Provides a pulsing entry view that starts hidden and that callers switch with show() and hide().
 * show() does nothing when a stored setting matches or when the view is already visible. Otherwise
 * it starts an endless scale animation on ivOpen, which hide() cancels.
 */
package com.daltatix.yhyyb.home

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.lanmelor.SettingsKeys
import com.lanmelor.StringDecoder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.LayoutSpeedPassEnterUiBinding

class SpeedPassEnterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = -1,
) : ConstraintLayout(context, attrs, defStyle) {

    private val binding: LayoutSpeedPassEnterUiBinding

    private var scaleAnim: ValueAnimator? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_speed_pass_enter_ui, this, true)
        binding = LayoutSpeedPassEnterUiBinding.bind(this)
        visibility = GONE
    }

    fun hide() {
        scaleAnim?.cancel()
        scaleAnim = null

        visibility = GONE
    }

    fun show() {
        // Stays hidden while the setting check passes
        if (SettingsKeys.matchesSetting(StringDecoder.decode(""), StringDecoder.decode(""))) return

        // Prevents a second animator from starting, which would overwrite scaleAnim and leave the
        // first one running after hide().
        if (visibility == VISIBLE) return

        visibility = VISIBLE

        // Grows ivOpen from 1 to 1.08 over 500 ms and then back again, so one full pulse takes
        // 1000 ms.
        scaleAnim = ValueAnimator.ofFloat(1f, 1.08f).apply {
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            duration = 500
            addUpdateListener {
                val scale = it.animatedValue as? Float ?: 1f
                binding.ivOpen.scaleX = scale
                binding.ivOpen.scaleY = scale
            }
            start()
        }
    }
}
