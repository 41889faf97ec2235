/*
 * Shows a game loading screen with a staged animation over binding.progressBar, a looping loading
 * text and, optionally, a splash ad placed in binding.flSplash4Ad. onRunningGame starts the staged
 * animation, fills in the game icon and name from session.config and, when asked, starts the ad
 * load together with a 3-second timer. showAndLoading starts the looping text on its own. The ad
 * callbacks and the timer share splashHasOverTime and splashAdJob, so whichever comes first
 * decides how the ad is shown. dispose cancels the coroutine scope and both animators.
 */
package com.daltatix.yhyyb.game.bussiness.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.lanmelor.AdError
import com.lanmelor.AdListener
import com.lanmelor.AdRequest
import com.lanmelor.AdUnit
import com.lanmelor.Logger
import com.lanmelor.GameContainer
import com.lanmelor.SplashAdHolder
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessLayoutLoadingMotionABinding

import java.util.Collections

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GameBusinessSplashAdLoadingAView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) :
    ConstraintLayout(
        context,
        attrs
    ) {

    /**
     * Main-dispatcher scope for the ad timer. Once dispose cancels it, coroutines launched in it
     * no longer run.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    private val binding: WanGameBusinessLayoutLoadingMotionABinding
    var callback: GameBusinessSplashAdLoadingView.SplashCloseCallback? = null
    /**
     * Non-null only between showSplashAd and closeSplashAd. The ad callbacks and the timer check
     * it before showing the ad.
     */
    private var splashAdHolder: SplashAdHolder? = null

    /**
     * Set by the timer when 3 seconds pass without a load result. After that, onAdLoaded and
     * onAdFailed return early, so the timer's path is the one that shows the ad.
     */
    private var splashHasOverTime = false
    /**
     * Acts only while a holder is present and then nulls it. Repeated callbacks, such as shown
     * followed by closed, therefore clear the container and fire onClosed at most once per
     * showSplashAd.
     */
    private fun closeSplashAd() {
        splashAdHolder?.also {
            binding.flSplash4Ad.removeAllViews()
            splashAdHolder = null
            callback?.onClosed()
        }
    }

    /**
     * Prefix of the loading text. The tips animator reads it on every frame, so a new value
     * appears without restarting that animator.
     */
    private var tips = StringLookup.lookupText("")

    /**
     * Plays four phases one after another on the same property of progressBar, moving from 0 to
     * 95. multiple stretches every phase by the same factor.
     */
    private fun loadingAnimatorSet(multiple: Float) {
        val view = binding.progressBar

        val set = AnimatorSet()
        val anim1 = ObjectAnimator.ofFloat(view, StringLookup.lookupText(""), 0f, 50f).apply {

            // With multiple 1.5 the phases last 3000, 4500, 1500 and 750 ms, 9750 ms in all
            // instead of 6500.
            duration = (2000L * multiple).toLong()
            interpolator = AccelerateDecelerateInterpolator()
        }
        val anim2 = ObjectAnimator.ofFloat(view, StringLookup.lookupText(""), 50f, 75f).apply {
            duration = (3000L * multiple).toLong()
            interpolator = LinearInterpolator()
        }
        val anim3 = ObjectAnimator.ofFloat(view, StringLookup.lookupText(""), 75f, 90f).apply {
            duration = (1000L * multiple).toLong()
            interpolator = LinearInterpolator()
        }
        val anim4 = ObjectAnimator.ofFloat(view, StringLookup.lookupText(""), 90f, 95f).apply {
            duration = (500L * multiple).toLong()
            interpolator = LinearInterpolator()
        }
        set.playSequentially(anim1, anim2, anim3, anim4)
        set.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {

                // The running tips animator picks up this prefix on its next frame.
                tips = StringLookup.lookupText("")
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }

        })
        set.start()
        // Kept so that dispose can cancel it.
        loadingAnimatorSet = set
    }

    /**
     * Creates the holder before the logo, name, flag reset and timer, and starts the load last. A
     * callback that arrives during loadAd therefore already sees the fresh flag and timer.
     */
    private fun showSplashAd(session: GameContainer) {
        val adRequest = AdRequest()
        adRequest.container = binding.flSplash4Ad
        splashAdHolder = SplashAdHolder(
            context,
            AdUnit(StringLookup.lookupText("")),
            adRequest,
            object : AdListener {
                override fun onAdClicked() {
                    super.onAdClicked()

                    Logger.info(StringLookup.lookupText(""))
                }

                override fun onAdShown() {
                    super.onAdShown()
                    Logger.info(StringLookup.lookupText(""))
                    closeSplashAd()
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()

                    Logger.report(StringLookup.lookupText("") + splashHasOverTime)

                    // A load before the timeout stops the timer and shows the ad at once, but only
                    // if the view's context is an Activity.
                    if (splashHasOverTime) {
                        return
                    }
                    Logger.info(StringLookup.lookupText(""))

                    splashAdJob?.cancel()
                    splashAdHolder?.also {
                        updateShow()
                        val activity = context as? Activity
                        if (activity != null) {

                            it.showAd(activity)
                        }
                    }
                }

                override fun onAdClosed() {
                    super.onAdClosed()

                    Logger.info(StringLookup.lookupText(""))
                    closeSplashAd()
                }

                override fun onAdError(event: AdError?) {
                    super.onAdError(event)
                    Logger.report(StringLookup.lookupText("") + event?.message)
                    closeSplashAd()
                }

                // After a timeout a failure is only logged: the holder stays, and closing is left
                // to the shown, closed or error callbacks.
                override fun onAdFailed(msg: String?) {
                    super.onAdFailed(msg)
                    Logger.report(StringLookup.lookupText("") + msg + StringLookup.lookupText(
                            ""
                        ) + splashHasOverTime
                        )


                    if (splashHasOverTime) {
                        return
                    }
                    Logger.info(StringLookup.lookupText(""))
                    splashAdJob?.cancel()
                    closeSplashAd()
                }

            })
        Glide.with(context).load(session.config?.mode ?: "").into(binding.ivSplashAdLogo)

        binding.tvSplashAdName.text = session.config?.code ?: ""
        // Reset before the timer starts, so a flag left over from an earlier call doesn't block
        // this load's callbacks.
        splashHasOverTime = false
        splashAdJob?.cancel()
        splashAdJob = scope.launch {

            // After 3 seconds the splash counts as timed out and is shown as it is
            delay(3000L)

            Logger.report(StringLookup.lookupText(""))
            splashHasOverTime = true
            // The holder is null here if a callback already closed the ad. In that case, or with a
            // non-Activity context, nothing is shown.
            splashAdHolder?.also {
                val activity = context as? Activity
                if (activity != null) {
                    updateShow()
                    if (GameBusinessSdk.isMusicEnabled()) {
                        ToastUtils.showShort(StringLookup.lookupText(""))
                    }
                    it.showAdWithTimeout(activity, -1)
                }
            }
        }
        splashAdHolder?.loadAd()
    }

    @SuppressLint("")
    private fun tipsAnimatorSet() {
        // Counts from 0 to 4 over 1.5 s and then restarts. The text shows tips followed by zero to
        // four copies of a looked-up suffix.
        tipsAnimator = ValueAnimator.ofInt(
            0,
            4
        ).apply {

            duration = 1500L
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            addUpdateListener {
                val value = it?.animatedValue
                // Falls back to four copies if the animated value isn't an Int.
                var count = 4
                if (value is Int) {
                    count = value
                }
                binding.tvLoading.text = tips + Collections.nCopies(
                    count,
                    StringLookup.lookupText("")
                ).joinToString("")
            }
            start()
        }
    }

    private var loadingAnimatorSet: AnimatorSet? = null
    private var tipsAnimator: ValueAnimator? = null
    /**
     * Timer job. It is cancelled by onAdLoaded, by onAdFailed before the timeout, by each new
     * showSplashAd and, through the scope, by dispose.
     */
    private var splashAdJob: Job? = null
    private fun updateShow() {
        binding.clSplash4Ad.visibility = View.VISIBLE
    }

    /**
     * Stops the timer and both animators. Because the scope is cancelled, a later showSplashAd
     * starts no working timer.
     */
    fun dispose() {
        scope.cancel()
        loadingAnimatorSet?.cancel()
        tipsAnimator?.cancel()
    }

    /**
     * Hides the view and stops its work; the ad holder and callback stay as they are.
     */
    fun hide() {
        visibility = View.GONE
        dispose()
    }

    fun onRunningGame(session: GameContainer, showSplash: Boolean) {


        // Maps the config score to a duration multiplier. Scores up to 20 give 1; this includes
        // null, which is read as 0, and negative values. 21–40 gives 1.25, 41–60 gives 1.5, 61–80
        // gives 1.75, 81–100 gives 1.9 and anything above 100 gives 2. For example, a score of 70
        // gives 1.75.
        val score = session.config?.score ?: 0
        var m = 1f
        if (score in 21..40) {
            m = 1.25f
        } else if (score in 41..60) {
            m = 1.5f
        } else if (score in 61..80) {
            m = 1.75f
        } else if (score in 81..100) {
            m = 1.9f
        } else if (score > 100) {
            m = 2f
        }

        loadingAnimatorSet(m)
        Glide.with(context).load(session.config?.mode ?: "").into(binding.ivGameIcon)
        binding.tvGameName.text = session.config?.code ?: ""
        // Without showSplash no ad loads, and callback gets no onClosed from this view.
        if (showSplash) {
            showSplashAd(session)
        }

    }

    /**
     * Separate from onRunningGame, so the looping text can run before a game is running.
     */
    fun showAndLoading() {
        tipsAnimatorSet()
    }

    /**
     * Inflates the layout into this view and then binds to it, so binding is set before any other
     * method runs.
     */
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.wan_game_business_layout_loading_motion_a, this)
        binding = WanGameBusinessLayoutLoadingMotionABinding.bind(this)
    }
}
