/*
 * Turns loading callbacks into a smoothed progress value, reported through onProgressUpdate, and
 * calls onLoadingEnd once a finishing animation completes. onFailure starts a 500 ms ramp from 0
 * to 15 held in startAnimator. While that ramp runs, onProgress jumps forward only when given 15
 * or more. Without a ramp, each onProgress call makes the value creep toward 60. onSuccess
 * animates from the current value to 95 and ends the loading. Each animator field is cleared by
 * its own listeners, and onStart cancels both animators.
 */
package com.lanmelor

import android.animation.Animator
import android.animation.ValueAnimator

class ProgressAnimator(onProgressUpdate: (Float) -> Unit, onLoadingEnd: () -> Unit) : LoadingProgressListener(onProgressUpdate, onLoadingEnd) {
    /**
     * Last value reported, kept so a new animation can start from it.
     */
    private var progress = 0f
    private var startAnimator: ValueAnimator? = null
    private var endAnimator: ValueAnimator? = null

    override fun onStart() {
        super.onStart()
        startAnimator?.cancel()
        endAnimator?.cancel()
    }

    override fun onSuccess(sm: GameContainer) {
        startAnimator?.cancel()

        val currentProgress = progress
        val gameScore = sm.config?.score ?: 0

        // The base duration depends on how far progress has got; ranges are checked in order, so
        // exactly 20 takes 6500 ms. For example, progress 50 with score 45 gives 5000 × 1.5 = 7500
        // ms.
        val time = when (currentProgress) {
            in 0f..20f -> 6500L
            in 20f..60f -> 5000L
            in 60f..80f -> 3000L
            else -> 1000L
        }

        // Higher scores stretch the remaining animation time
        val multiplier = when (gameScore) {
            in 21..40 -> 1.25f
            in 41..60 -> 1.5f
            in 61..80 -> 1.75f
            in 81..100 -> 1.9f
            in 101..Int.MAX_VALUE -> 2f
            else -> 1f
        }

        ValueAnimator.ofFloat(currentProgress, 95f).apply {
            addUpdateListener {
                progress = it.animatedValue as? Float ?: 0f
                onProgressUpdate(progress)
            }
            addListener(
                object : Animator.AnimatorListener {
                    override fun onAnimationStart(p0: Animator) = Unit

                    // Calling onSuccess again replaces endAnimator, so an older finishing
                    // animation ends without calling onLoadingEnd.
                    override fun onAnimationEnd(p0: Animator) {
                        // A cancelled finish (its cancel listener has let go of it) does not end the loading
                        if (endAnimator !== p0) return
                        endAnimator = null
                        onLoadingEnd()
                    }

                    override fun onAnimationCancel(p0: Animator) = Unit

                    override fun onAnimationRepeat(p0: Animator) = Unit
                }
            )
            addListener(
                object : Animator.AnimatorListener {
                    override fun onAnimationStart(p0: Animator) = Unit

                    override fun onAnimationEnd(p0: Animator) = Unit

                    override fun onAnimationCancel(p0: Animator) {
                        endAnimator = null
                    }

                    override fun onAnimationRepeat(p0: Animator) = Unit
                }
            )
            duration = (time * multiplier).toLong()
            start()

            // Set after start(); the end listener compares against this field to decide whether to
            // call onLoadingEnd.
            endAnimator = this
        }
    }

    override fun onFailure(sm: GameContainer) {
        // The ramp always restarts from 0, whatever was shown before.
        progress = 0f

        ValueAnimator.ofFloat(0f, 15f).apply {
            addUpdateListener {
                progress = it.animatedValue as? Float ?: 0f
                onProgressUpdate(progress)
            }
            addListener(
                object : Animator.AnimatorListener {
                    override fun onAnimationStart(p0: Animator) = Unit

                    override fun onAnimationEnd(p0: Animator) {
                        startAnimator = null
                    }

                    override fun onAnimationCancel(p0: Animator) = Unit

                    override fun onAnimationRepeat(p0: Animator) = Unit
                }
            )
            addListener(
                object : Animator.AnimatorListener {
                    override fun onAnimationStart(p0: Animator) = Unit

                    override fun onAnimationEnd(p0: Animator) = Unit

                    override fun onAnimationCancel(p0: Animator) {
                        startAnimator = null
                    }

                    override fun onAnimationRepeat(p0: Animator) = Unit
                }
            )
            duration = 500L
            start()

            // While this is non-null, onProgress takes the jump-ahead branch instead of the creep
            // branch.
            startAnimator = this
        }
    }

    /**
     * With a ramp running and a value below 15, the apply block yields the animator, so run is
     * skipped and nothing changes.
     */
    override fun onProgress(value: Float) {
        startAnimator?.apply {
            if (value >= 15f) {
                // The cancel listener clears startAnimator, so later calls take the creep branch.
                cancel()
                progress = value
                onProgressUpdate(progress)
            }
        } ?: run {
            if (progress < 60f) {
                // Steps of 1 up to 45, then 0.05. For example, 44.5 becomes 45.5, then 45.55,
                // until capped at 60.
                progress += if (progress < 45f) 1f else 0.05f
            }
            progress = progress.coerceAtMost(60f)
            onProgressUpdate(progress)
        }
    }
}
