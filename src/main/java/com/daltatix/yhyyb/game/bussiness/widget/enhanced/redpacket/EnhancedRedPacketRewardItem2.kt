/*
 * Shows a smaller reward card with the same spinning background as the other item but fewer
 * fields. The rotation animator is built on attach and cancelled on detach, so it never outlives
 * the window. There is no tag or highest marker here; callers set only the picture, title and an
 * optional subtitle.
 */
package com.daltatix.yhyyb.game.bussiness.widget.enhanced.redpacket

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.LinearInterpolator
import android.animation.ValueAnimator

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.lanmelor.getDimensionSize
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessLayoutEnhancedRedpacketRewardItem2Binding

/**
 * 强化红包-红包
 */
class EnhancedRedPacketRewardItem2 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val binding: WanGameBusinessLayoutEnhancedRedpacketRewardItem2Binding
    private var bgRotateAnimation: ObjectAnimator? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.wan_game_business_layout_enhanced_redpacket_reward_item_2, this)
        binding = WanGameBusinessLayoutEnhancedRedpacketRewardItem2Binding.bind(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Turns ivBg a full 360 degrees every 1500 ms, linear and endless; the property name comes
        // from StringLookup.
        bgRotateAnimation = ObjectAnimator.ofFloat(binding.ivBg, StringLookup.lookupText(""), 0.0f, 360.0f).also {
            it.duration = 1500
            it.interpolator = LinearInterpolator()
            it.repeatMode = ValueAnimator.RESTART
            it.repeatCount = ValueAnimator.INFINITE
            it.start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        bgRotateAnimation?.cancel()
        bgRotateAnimation = null
    }

    /**
     * Parent specs are ignored, and the size is always exactly the 120dp by 137dp dimensions.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(context.getDimensionSize(R.dimen.wan_dp_120), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(context.getDimensionSize(R.dimen.wan_dp_137), MeasureSpec.EXACTLY)
        )
    }

    fun setPicture(url: String) {
        // Glide loads the image into ivReward and ties the request to the context's lifecycle.
        Glide.with(context).load(url).into(binding.ivReward)
    }

    fun setTitle(title: String) {
        binding.tvName1.text = title
    }

    /**
     * Only makes the subtitle visible; no method here hides it again.
     */
    fun setSubTitle(title: String) {
        binding.tvName2.visibility = VISIBLE
        binding.tvName2.text = title
    }


}
