/*
 * When playSound is true, plays a sound as the red-packet fly animation starts, using the service
 * ScopeLocator finds for the view's context string; the other callbacks do nothing.
 */
package com.daltatix.yhyyb.game.bussiness.widget.enhanced.redpacket

import android.animation.Animator

import com.lanmelor.ScopeLocator

class RedPacketFlySoundListener(private val playSound: Boolean, private val view: EnhancedRedPacketPiggyBankView) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {
        if (playSound) {
            val senderFan = ScopeLocator.findService(view.context.toString())
            senderFan?.play()
        }
    }

    override fun onAnimationEnd(animation: Animator) {

    }

    override fun onAnimationCancel(animation: Animator) {

    }

    override fun onAnimationRepeat(animation: Animator) {

    }
}
