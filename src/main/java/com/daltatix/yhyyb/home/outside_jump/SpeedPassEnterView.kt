/*
 * Entry view that inflates its own layout, starts hidden, and while shown pulses the ivOpen image
 * in an endless scale animation. show() and hide() share the scaleAnim field: show creates and
 * starts an animator, and hide cancels it and drops the reference.
 */
package com.daltatix.yhyyb.home.outside_jump

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.LayoutOutsideGameSpeedPassEnterUiBinding

class SpeedPassEnterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = -1
) : ConstraintLayout(context, attrs, defStyle) {

    private val binding: LayoutOutsideGameSpeedPassEnterUiBinding

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.layout_outside_game_speed_pass_enter_ui, this, true)
        binding = LayoutOutsideGameSpeedPassEnterUiBinding.bind(this)
        // The view stays invisible until show() is called.
        this.visibility = GONE
    }

    private var scaleAnim: ValueAnimator? = null

    fun hide() {
        // Cancelling stops the update callbacks. The last applied scale stays on ivOpen.
        scaleAnim?.cancel()
        scaleAnim = null
        this.visibility = GONE
    }

    fun show() {
        // Returning early when already visible keeps repeated show() calls from starting a second
        // animator and overwriting scaleAnim.
        if (this.visibility == VISIBLE) {
            return
        }
        this.visibility = VISIBLE
        // Scales between 1 and 1.08, reversing each time, so every grow or shrink leg takes 500 ms
        // and one full pulse takes 1 s.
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
