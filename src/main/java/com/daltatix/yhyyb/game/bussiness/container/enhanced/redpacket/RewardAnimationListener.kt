/*
 * Reveals ivRequestBtn, ivRequestAd, tvRequestBtn and tvGiveUp together once the animation it
 * listens to ends.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketProcess3Binding

/** When the reward animation ends, shows the buttons hidden while it played. */
internal class RewardAnimationListener(
    private val binding: WanGameBusinessDialogEnhancedRedpacketProcess3Binding
) : AnimatorListenerAdapter() {

    /**
     * onAnimationEnd also runs after the animator is cancelled, so cancelling still reveals the
     * four views.
     */
    override fun onAnimationEnd(animation: Animator) {
        binding.ivRequestBtn.visibility = View.VISIBLE
        binding.ivRequestAd.visibility = View.VISIBLE
        binding.tvRequestBtn.visibility = View.VISIBLE
        binding.tvGiveUp.visibility = View.VISIBLE
    }
}
