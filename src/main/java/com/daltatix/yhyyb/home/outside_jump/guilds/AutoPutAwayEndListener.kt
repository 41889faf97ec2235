/*
 * Bridges an Animator to a suspended coroutine: when the animation ends it resumes the given
 * continuation with true, letting autoPutAway wait for the collapse to finish.
 */
package com.daltatix.yhyyb.home.outside_jump.guilds

import android.animation.Animator
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class AutoPutAwayEndListener(val it: Continuation<Boolean>) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        it.resume(true)
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
