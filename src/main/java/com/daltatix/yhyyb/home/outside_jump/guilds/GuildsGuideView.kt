/*
 * Shows a guide overlay inside the given FrameLayout. The overlay blocks taps to the views beneath
 * it and is removed when iv1 is tapped. show() adds the view and then uses AdStateManager to
 * record that the guide has been shown.
 */
package com.daltatix.yhyyb.home.outside_jump.guilds

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.blankj.utilcode.util.ClickUtils
import com.lanmelor.AdStateManager
import com.daltatix.yhyyb.databinding.DialogOutsideGameGuildsGuideBinding

class GuildsGuideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = -1
) : FrameLayout(context, attrs, defStyle) {

    private val binding =
        DialogOutsideGameGuildsGuideBinding.inflate(LayoutInflater.from(context), this, true)

    fun dismiss() {
        visibility = GONE
        val p = parent
        if (p is ViewGroup) {
            p.removeView(this)
        }
    }

    fun show(flInteractiveUI: FrameLayout) {
        // Swallow clicks so they do not reach the views underneath
        binding.root.setOnClickListener { }
        ClickUtils.applySingleDebouncing(binding.iv1) {
            dismiss()
        }
        flInteractiveUI.addView(this)
        // This is recorded on every call to show(), right after the view is added, whether or not
        // the user ever dismisses it.
        AdStateManager.getInstance().markGuideShown()
    }

}
