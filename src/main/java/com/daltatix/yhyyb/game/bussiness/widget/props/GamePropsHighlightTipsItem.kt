/*
 * Holds a looping Lottie animation that is sized to a fixed fraction of the item's own layout size
 * and anchored to the bottom-end corner.
 */
package com.daltatix.yhyyb.game.bussiness.widget.props

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.lanmelor.StringLookup

class GamePropsHighlightTipsItem : FrameLayout {

    /**
     * Property initializers run before the constructor body, so the animation already exists and
     * is playing when addView attaches it.
     */
    private val animationView = LottieAnimationView(context).apply {
        setAnimation(StringLookup.lookup(""))
        repeatCount = LottieDrawable.INFINITE
        playAnimation()
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        addView(animationView)
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        super.setLayoutParams(params)
        // A null value leaves the animation's size unchanged.
        if (params == null) return
        // A 432x192 item gives a 281x125 animation, because both products are truncated toward
        // zero.
        val width = (params.width * 0.6511628f).toInt()
        val height = (params.height * 0.6511628f).toInt()
        animationView.layoutParams = LayoutParams(width, height).apply {
            gravity = Gravity.BOTTOM or Gravity.END
        }
    }
}
