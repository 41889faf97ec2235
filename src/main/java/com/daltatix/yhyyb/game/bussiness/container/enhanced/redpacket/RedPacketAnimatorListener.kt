package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketProcess2Binding

/** When the reward animation ends, shows the hidden request button and tips and starts the button's breathing. */
internal class RedPacketAnimatorListener(
    private val binding: WanGameBusinessDialogEnhancedRedpacketProcess2Binding,
    private val dialog: GameEnhancedRedPacketProcess2Dialog
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        binding.flRequestBtn.visibility = View.VISIBLE
        binding.ivRequestTips.visibility = View.VISIBLE
        dialog.showRequestBtnBreathe()
    }
}
