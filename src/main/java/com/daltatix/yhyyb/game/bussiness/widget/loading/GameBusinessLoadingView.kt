/*
 * Shows a game loading screen with two animations: a tips text whose repeated suffix grows and
 * restarts, and a staged progress animation whose speed depends on the game's score.
 * showAndLoading starts the text cycle. onRunningGame starts the progress stages, loads the icon
 * through Glide and sets the name from the container config. hide makes the view gone and cancels
 * both animators. The tips field is shared: the update listener reads it on every frame, and the
 * end of the progress run replaces it, so the shown text changes once that run ends.
 */
package com.daltatix.yhyyb.game.bussiness.widget.loading

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator
import com.bumptech.glide.Glide
import com.lanmelor.GameContainer
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessLayoutLoadingBinding
import java.util.Collections

class GameBusinessLoadingView : GameContainerLoadingView {

    private val binding: WanGameBusinessLayoutLoadingBinding
    /**
     * Null until onRunningGame runs; kept so hide can cancel the run.
     */
    private var loadingAnimatorSet: AnimatorSet? = null
    /**
     * Null until showAndLoading runs; kept so hide can cancel the infinite loop.
     */
    private var tipsAnimator: ValueAnimator? = null
    private var tips: String = StringLookup.lookup("")

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.wan_game_business_layout_loading, this)
        binding = WanGameBusinessLayoutLoadingBinding.bind(this)
    }

    /**
     * The coefficient scales every stage's duration, so at 1f the stages take 2000+3000+1000+500 =
     * 6500 ms and at 2.0f they take 13000 ms. The animated value goes 0→50→75→90→95 and ends at
     * 95.
     */
    private fun loadingAnimatorSet(coefficient: Float) {
        val progressBar = binding.progressBar
        val animatorSet = AnimatorSet()
        val animator1 = ObjectAnimator.ofFloat(progressBar, StringLookup.lookup(""), 0f, 50f).apply {
            duration = (2000 * coefficient).toLong()
            interpolator = AccelerateDecelerateInterpolator()
        }
        val animator2 = ObjectAnimator.ofFloat(progressBar, StringLookup.lookup(""), 50f, 75f).apply {
            duration = (3000 * coefficient).toLong()
            interpolator = LinearInterpolator()
        }
        val animator3 = ObjectAnimator.ofFloat(progressBar, StringLookup.lookup(""), 75f, 90f).apply {
            duration = (1000 * coefficient).toLong()
            interpolator = LinearInterpolator()
        }
        val animator4 = ObjectAnimator.ofFloat(progressBar, StringLookup.lookup(""), 90f, 95f).apply {
            duration = (500 * coefficient).toLong()
            interpolator = LinearInterpolator()
        }
        // Played in sequence, so each stage starts from the value where the previous one stopped.
        animatorSet.playSequentially(animator1, animator2, animator3, animator4)
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            // Android also calls onAnimationEnd after a cancel, so hide replaces tips here as
            // well.
            override fun onAnimationEnd(animation: Animator) {
                tips = StringLookup.lookup("")
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })
        animatorSet.start()
        loadingAnimatorSet = animatorSet
    }

    @SuppressLint("")
    private fun tipsAnimatorSet() {
        // The value runs from 0 up toward 4 over 1500 ms and then restarts, so the suffix grows by
        // one copy at a time and resets.
        val animator = ValueAnimator.ofInt(0, 4).apply {
            duration = 1500
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
        }
        animator.addUpdateListener {
            val value = it?.animatedValue
            // Falls back to 4 copies when the animated value is not an Int.
            val count = if (value is Int) value else 4
            binding.tvLoading.text = tips + Collections.nCopies(count, StringLookup.lookup("")).joinToString("")
        }
        animator.start()
        tipsAnimator = animator
    }

    override fun showAndLoading() {
        tipsAnimatorSet()
    }

    override fun onRunningGame(container: GameContainer) {
        // A missing config or score counts as 0, which selects the 1f coefficient.
        val score = container.config?.score ?: 0
        // For example, a score of 50 gives 1.5f, so the whole run lasts 9750 ms. Scores of 20 or
        // less, including negatives, keep the normal speed.
        loadingAnimatorSet(
            when (score) {
                in 21..40 -> 1.25f
                in 41..60 -> 1.5f
                in 61..80 -> 1.75f
                in 81..100 -> 1.9f
                in 101..Int.MAX_VALUE -> 2.0f
                else -> 1f
            }
        )
        // A missing mode loads an empty string.
        Glide.with(context).load(container.config?.mode ?: "").into(binding.ivGameIcon)
        binding.tvGameName.text = container.config?.code ?: ""
    }

    override fun hide() {
        visibility = View.GONE
        loadingAnimatorSet?.cancel()
        tipsAnimator?.cancel()
    }
}
