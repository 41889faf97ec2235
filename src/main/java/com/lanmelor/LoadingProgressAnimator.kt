/*
 * Animates a loading progress value through staged ValueAnimators. onStart cancels any running
 * sequence. onSuccess picks a duration multiplier from the container's config score and plays
 * stages that report values up to 95 through onProgressUpdate. It calls onLoadingEnd only when
 * that sequence finishes without being cancelled. The animatorSet field is the shared state that
 * connects start, cancel and end.
 */
package com.lanmelor

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator

class LoadingProgressAnimator(
    onProgressUpdate: (Float) -> Unit,
    onLoadingEnd: () -> Unit
) : LoadingProgressListener(onProgressUpdate, onLoadingEnd) {
    /**
     * Replaced by each startAnimation call; the cancel listener sets it to null, which is how an
     * end callback tells a cancelled set from a finished one.
     */
    private var animatorSet: AnimatorSet? = null
    override fun onStart() {
        super.onStart()
        // Cancelling fires the old set's cancel listener before its end callback, so that end
        // callback skips onLoadingEnd.
        animatorSet?.cancel()
    }

    // Plays four progress stages in sequence (0-50, 50-75, 75-90, 90-95), each stretched by statMulti
    private fun startAnimation(statMulti: Float) {
        animatorSet = AnimatorSet()
        val animator1 = ValueAnimator.ofFloat(0f, 50f).apply {
            // With statMulti 1.5, the four stages last 3000, 4500, 1500 and 750 ms, which is 9750
            // ms in all.
            duration = (2000 * statMulti).toLong()
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener {
                // If the animated value is not a Float, the stage's start value is reported
                // instead.
                onProgressUpdate((it.animatedValue as? Float) ?: 0f)
            }
        }
        val animator2 = ValueAnimator.ofFloat(50f, 75f).apply {
            duration = (3000 * statMulti).toLong()
            interpolator = LinearInterpolator()
            addUpdateListener {
                onProgressUpdate((it.animatedValue as? Float) ?: 50f)
            }
        }
        val animator3 = ValueAnimator.ofFloat(75f, 90f).apply {
            duration = (1000 * statMulti).toLong()
            interpolator = LinearInterpolator()
            addUpdateListener {
                onProgressUpdate((it.animatedValue as? Float) ?: 75f)
            }
        }
        val animator4 = ValueAnimator.ofFloat(90f, 95f).apply {
            duration = (500 * statMulti).toLong()
            interpolator = LinearInterpolator()
            addUpdateListener {
                onProgressUpdate((it.animatedValue as? Float) ?: 90f)
            }
        }
        animatorSet?.run {
            playSequentially(animator1, animator2, animator3, animator4)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    // A cancelled set (its cancel listener has let go of it) does not end the loading
                    if (animatorSet !== animation) return
                    onLoadingEnd()
                }
                override fun onAnimationCancel(animation: Animator) {
                    animatorSet = null
                }
                override fun onAnimationRepeat(animation: Animator) {}
            })
            start()
        }
    }

    override fun onSuccess(
        sm: GameContainer
    ) {
        // A null score, or one of 20 or below, keeps normal speed; for example, a score of 70
        // falls in 61..80 and gives 1.75.
        val statMulti =  when (sm.config?.score) {
            in 21..40 -> 1.25f
            in 41..60 -> 1.5f
            in 61..80 -> 1.75f
            in 81..100 -> 1.9f
            in 101..Int.MAX_VALUE -> 2f
            else -> 1f
        }
        startAnimation(statMulti)
    }

    /**
     * Failure starts no animation, so this class never calls onLoadingEnd on this path.
     */
    override fun onFailure(
        sm: GameContainer
    ) {

    }

    override fun onProgress(progress: Float) {

    }
}
