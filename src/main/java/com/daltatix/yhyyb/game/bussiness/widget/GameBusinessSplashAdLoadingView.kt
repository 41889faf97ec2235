/*
 * A ConstraintLayout that shows a game-loading screen with a progress bar, an animated loading
 * caption and an optional splash ad laid over it through a MotionLayout. Callers pick a progress
 * strategy with loadingBegin, pass download progress through updateDownloadProgress, and start the
 * caption with showAndLoading. onRunningGame fills in the icon and name and, when asked, starts
 * the ad. The ad path races the holder's load callback against a 3 s coroutine timer, and
 * splashHasOverTime records which side won; either side moves the motion layout to its end state,
 * and that transition's progress drives the ad container's alpha. Closing clears the container,
 * returns to the start state, drops the holder and notifies the SplashCloseCallback.
 */
package com.daltatix.yhyyb.game.bussiness.widget

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.lanmelor.AdError
import com.lanmelor.AdListener
import com.lanmelor.AdRequest
import com.lanmelor.AdUnit
import com.lanmelor.DebugLogger2
import com.lanmelor.GameContainer
import com.lanmelor.LoadingProgressAnimator
import com.lanmelor.LoadingProgressListener
import com.lanmelor.ProgressAnimator
import com.lanmelor.RedPacketTipsHelper
import com.lanmelor.ServiceLocator
import com.lanmelor.SplashAdHolder
import com.lanmelor.StringDecoder
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessLayoutLoadingMotionBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Collections

class GameBusinessSplashAdLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {
    /**
     * Notified from closeSplashAd after a live holder has been torn down, whether the ad
     * completed, was closed, failed to load or hit a show error.
     */
    interface SplashCloseCallback {
        fun onClosed()
    }

    private var downloadOfflineMode = false
    private val binding: WanGameBusinessLayoutLoadingMotionBinding
    private var loadingAnimatorSet: AnimatorSet? = null
    private var loadingProgressStrategy: LoadingProgressListener? = null
    /**
     * Main-dispatcher scope for the ad timeout and the failure delay; once dispose cancels it,
     * coroutines launched on it later will not run.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * Non-null only while an ad is loading or showing; closeSplashAd uses it as a guard, so a
     * second close does nothing.
     */
    private var splashAdHolder: SplashAdHolder? = null
    private var splashAdJob: Job? = null
    /**
     * Becomes true when the 3 s timer fires before any load result; after that, late onAdLoaded or
     * onAdFailed callbacks only report.
     */
    private var splashHasOverTime = false
    /**
     * Prefix of the loading caption; tipsAnimatorSet appends dots to it on every animation frame.
     */
    private var tips: String = StringDecoder.decode("")
    private var tipsAnimator: ValueAnimator? = null
    private var callback: SplashCloseCallback? = null

    fun setCallback(callback: SplashCloseCallback?) {
        this.callback = callback
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.wan_game_business_layout_loading_motion, this)
        val bind = WanGameBusinessLayoutLoadingMotionBinding.bind(this)
        this.binding = bind
        bind.motionLayout.setTransitionListener(object : MotionLayout.TransitionListener {
            override fun onTransitionStarted(
                motionLayout: MotionLayout?,
                currentId: Int,
                toId: Int
            ) {
            }

            override fun onTransitionChange(
                motionLayout: MotionLayout?,
                startId: Int,
                endId: Int,
                progress: Float
            ) {
                // The ad container fades in with the start-to-end transition, because alpha
                // follows progress: at 0.5 it is half opaque.
                binding.flSplash4Ad.alpha = progress
            }

            override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
            }

            override fun onTransitionTrigger(
                motionLayout: MotionLayout?,
                triggerId: Int,
                positive: Boolean,
                progress: Float
            ) {
            }

        })
        // Starts hidden to match the start state at progress 0, until a transition moves it.
        binding.flSplash4Ad.alpha = 0f
        binding.appropriateAgeTips.isVisible = false
    }

    /**
     * Several ad callbacks and the failure path can reach this; the null check below makes repeat
     * calls harmless, so the close callback fires once per ad.
     */
    private fun closeSplashAd() {
        DebugLogger2.instance.info("${StringDecoder.decode("")}$splashAdHolder")
        splashAdHolder ?: return
        binding.flSplash4Ad.removeAllViews()
        // Going back to the start state fades the container to alpha 0 through the transition
        // listener.
        binding.motionLayout.transitionToState(R.id.start)
        splashAdHolder = null
        callback?.onClosed()
    }

    /**
     * Looks up the helper keyed by this view's context string; each ad event is reported only if
     * one is registered.
     */
    private fun getGRController(): RedPacketTipsHelper? =
        ServiceLocator.resolve(context.toString())

    /**
     * Called by the progress strategy when loading ends, and resets the prefix that the dot
     * animation shows.
     */
    private fun onLoadingEnd() {
        tips = StringDecoder.decode("")
    }

    private fun onProgressUpdate(progress: Float) {
        binding.progressBar.progress = progress
    }

    /**
     * Builds a holder that renders into flSplash4Ad, arms the timeout and then starts loading; the
     * timer is launched before load(), so a load callback that arrives at once can still cancel
     * it.
     */
    private fun showSplashAd(container: GameContainer) {
        val adRequest = AdRequest()
        adRequest.setContainer(binding.flSplash4Ad)

        splashAdHolder = SplashAdHolder(
            context,
            AdUnit(StringDecoder.decode("")),
            adRequest,
            object : AdListener {
                override fun onAdCompleted() {
                    super.onAdCompleted()
                    getGRController()?.report(StringDecoder.decode(""))

                    closeSplashAd()
                }

                override fun onAdShown() {
                    super.onAdShown()
                    getGRController()?.report(StringDecoder.decode(""))
                }

                override fun onAdError(error: AdError?) {
                    super.onAdError(error)
                    getGRController()
                        ?.report("${StringDecoder.decode("")}${error?.code}")

                    updateShowFailed()
                }

                override fun onAdClosed() {
                    super.onAdClosed()
                    getGRController()?.report(StringDecoder.decode(""))

                    closeSplashAd()
                }

                override fun onAdFailed(msg: String?) {
                    super.onAdFailed(msg)
                    getGRController()
                        ?.report(
                            "${StringDecoder.decode("")}${msg}" +
                                    "${StringDecoder.decode("")}$splashHasOverTime"
                        )

                    // Once the timeout has fired, the timer has already shown the ad through
                    // showAfterTimeout, so a late failure leaves it alone.
                    if (!splashHasOverTime) {
                        DebugLogger2.instance.info(StringDecoder.decode(""))
                        splashAdJob?.cancel()
                        closeSplashAd()
                    }
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    getGRController()
                        ?.report("${StringDecoder.decode("")}$splashHasOverTime")
                    // The ad loaded before the 3 s deadline: the timer is cancelled and the ad is
                    // shown normally, but only when the context is an Activity.
                    if (!splashHasOverTime) {
                        DebugLogger2.instance.info(StringDecoder.decode(""))
                        splashAdJob?.cancel()
                        splashAdHolder?.let {
                            updateShow()
                            (context as? Activity)?.let { activity ->
                                it.show(activity)
                            }
                        }
                    }
                }
            })
        // Reset for each request so an earlier timeout does not silence this ad's callbacks; any
        // older job is cancelled so that only one timer runs.
        splashHasOverTime = false
        splashAdJob?.cancel()
        // Stop waiting for the load callback after 3 s and show the ad directly
        splashAdJob = scope.launch {
            delay(3000)
            getGRController()?.report(StringDecoder.decode(""))
            splashHasOverTime = true
            splashAdHolder?.let {
                (context as? Activity)?.let { aty ->
                    updateShow()
                    if (GameBusinessSdk.isMusicEnabled()) {
                        ToastUtils.showShort(StringDecoder.decode(""))
                    }
                    it.showAfterTimeout(aty, -1)
                }
            }
        }
        splashAdHolder?.load()
    }

    @SuppressLint("")
    private fun tipsAnimatorSet() {
        // Counts 0 to 4 over 1.5 s and repeats: the caption shows tips followed by 0, 1, 2, 3 and
        // then 4 copies of the decoded dot text, and starts again at 0.
        tipsAnimator = ValueAnimator.ofInt(0, 4).apply {
            duration = 1500
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            addUpdateListener {
                // Falls back to 4 copies if the animated value is not an Int.
                val dotCount = it.animatedValue as? Int ?: 4
                val dots = Collections.nCopies(dotCount, StringDecoder.decode("")).joinToString("")
                binding.tvLoading.text = tips + dots
            }
        }
        tipsAnimator?.start()
    }

    private fun updateShow() {
        binding.flSplash4Ad.isVisible = true
        binding.motionLayout.transitionToState(R.id.end)
    }

    private fun updateShowFailed() {
        // Shows the placeholder image for 800 ms before closing; because it runs on the main
        // scope, it is skipped after dispose.
        scope.launch {
            binding.flSplash4Ad.setBackgroundResource(
                R.mipmap.wan_game_business_splash_ad_placeholder
            )
            delay(800)
            closeSplashAd()
        }
    }

    /**
     * Cancelling the scope drops any pending timeout or failure close, and afterwards this view
     * cannot start new ones.
     */
    fun dispose() {
        scope.cancel()
        loadingProgressStrategy?.release()
        tipsAnimator?.cancel()
    }

    fun hide() {
        this.isVisible = false
        dispose()
    }

    fun loadGame(container: GameContainer) {
        loadingProgressStrategy?.onSuccess(container)
    }

    fun loadingBegin(container: GameContainer, downloadOfflineMode: Boolean) {
        // Offline download uses ProgressAnimator and otherwise LoadingProgressAnimator; both
        // report back through onProgressUpdate and onLoadingEnd.
        loadingProgressStrategy = if (downloadOfflineMode) {
            ProgressAnimator(::onProgressUpdate, ::onLoadingEnd)
        } else {
            LoadingProgressAnimator(
                ::onProgressUpdate,
                ::onLoadingEnd
            )
        }
        loadingProgressStrategy?.onFailure(container)
        this.downloadOfflineMode = downloadOfflineMode
    }

    /**
     * Loads the icon from config.mode and sets the name from config.code, each falling back to an
     * empty string when config is null; the ad runs only when hasSplashArea is true.
     */
    fun onRunningGame(container: GameContainer, hasSplashArea: Boolean) {
        Glide.with(context)
            .load(container.config?.mode ?: "").into(binding.ivGameIcon)
        binding.tvGameName.text = container.config?.code ?: ""
        if (hasSplashArea) {
            showSplashAd(container)
        }
    }

    fun showAndLoading() {
        tipsAnimatorSet()
    }

    /**
     * Forwarded to the strategy chosen in loadingBegin, and ignored if loadingBegin has not been
     * called.
     */
    fun updateDownloadProgress(progress: Float) {
        loadingProgressStrategy?.onProgress(progress)
    }
}
