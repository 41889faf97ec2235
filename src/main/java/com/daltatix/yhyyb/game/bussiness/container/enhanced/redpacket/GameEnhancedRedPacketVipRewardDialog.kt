/*
 * Shows a full-screen popup that plays a staged reward reveal: a looping background animation
 * starts when the popup is created while the receive panel pops in, a tap shrinks that panel away,
 * then the result panel pops in, and 1.5 seconds later the popup dismisses itself. Which result
 * rows appear depends on which fields of the reward summary are non-null. Once shown, it sends one
 * analytics event with the reward amounts and the game's key and label. On dismissal it stops the
 * background loop and then calls the caller's callback.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.animation.LinearInterpolator
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ThreadUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.lanmelor.AnalyticsReporter
import com.lanmelor.GameContainer
import com.lanmelor.Progress
import com.lanmelor.RewardSnapshot
import com.lanmelor.ScopeLocator
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketVipRewardBinding
import org.json.JSONObject

/**
 * Vip奖励领取完成页
 */
@SuppressLint("ViewConstructor")
class GameEnhancedRedPacketVipRewardDialog(
    context: Context,
    private val gameRequest: GameContainer,
    private val curGameTaskReward: Progress,
    private val vipReward: RewardSnapshot.AssetSummary,
    private val onDismissWindow: () -> Unit
) : FullScreenPopupView(context) {
    /**
     * Stays null until onCreate binds contentView, and every later animation step is skipped while
     * it is null.
     */
    private var binding: WanGameBusinessDialogEnhancedRedpacketVipRewardBinding? = null
    /**
     * Kept so doAfterDismiss can cancel the background animation, which repeats without end and
     * would otherwise keep running after the popup closes.
     */
    private var bgAnimator: ObjectAnimator? = null
    override fun getImplLayoutId(): Int = R.layout.wan_game_business_dialog_enhanced_redpacket_vip_reward

    override fun onCreate() {
        super.onCreate()
        binding = WanGameBusinessDialogEnhancedRedpacketVipRewardBinding.bind(contentView)
        binding?.apply {
            //背景动画
            ObjectAnimator.ofFloat(ivBg, StringLookup.lookupText(""), 0f, 360f).apply {
                // One 0-to-360 cycle takes 3000 ms at constant speed and restarts from 0 each
                // time.
                duration = 3000L
                interpolator = LinearInterpolator()
                repeatMode = ValueAnimator.RESTART
                repeatCount = ValueAnimator.INFINITE
                bgAnimator = this
            }.start()

            //领取动画
            AnimatorSet().apply {
                // Both animators run on clReceive with keyframes 0, 1.2 and 1 over 500 ms, so the
                // panel overshoots to 1.2 and then settles at 1.
                playTogether(
                    ObjectAnimator.ofFloat(clReceive, StringLookup.lookupText(""), 0f, 1.2f, 1f),
                    ObjectAnimator.ofFloat(clReceive, StringLookup.lookupText(""), 0f, 1.2f, 1f)
                )
                duration = 500L
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        // The service is looked up by the context's string form, and the call is
                        // skipped when none is found. The panel is made visible at the first frame
                        // rather than before, so it appears already animating.
                        ScopeLocator.findService("$context")?.notifyPopupShown()
                        clReceive.visibility = View.VISIBLE
                    }

                    override fun onAnimationEnd(animation: Animator) {}

                    override fun onAnimationCancel(animation: Animator) {}

                    override fun onAnimationRepeat(animation: Animator) {}
                })
            }.start()

            //结果
            vipReward.redBag?.let {
                // Each row appears only when its part of the reward is non-null. For example, a
                // redBag with amount 5 shows "+5" followed by the looked-up suffix, while a null
                // redBag hides row 1.
                resultItem1.visibility = View.VISIBLE
                tvResult1.text = "+${it.amount}${StringLookup.lookupText("")}"
            } ?: let {
                resultItem1.visibility = View.GONE
            }
            vipReward.amount?.let {
                resultItem2.visibility = View.VISIBLE
                tvResult2.text = "+${it.amount}${StringLookup.lookupText("")}"
            } ?: let {
                resultItem2.visibility = View.GONE
            }

            //打开领取的礼包
            ClickUtils.applySingleDebouncing(clReceive) {
                // Debounced so that repeated taps cannot start the hide sequence more than once.
                playReceiveHide()
            }
        }
    }

    //隐藏领取动画
    private fun playReceiveHide() {
        // Plays the 1-to-0 keyframes over 500 ms. Only when this ends is clReceive set to GONE and
        // the result animation started, so the two panels never show at the same time.
        binding?.apply {
            AnimatorSet().apply {
                playTogether(
                    ObjectAnimator.ofFloat(clReceive, StringLookup.lookupText(""), 1f, 0f),
                    ObjectAnimator.ofFloat(clReceive, StringLookup.lookupText(""), 1f, 0f)
                )
                duration = 500L
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}

                    override fun onAnimationEnd(animation: Animator) {
                        clReceive.visibility = View.GONE
                        playResultShow()
                    }

                    override fun onAnimationCancel(animation: Animator) {}

                    override fun onAnimationRepeat(animation: Animator) {}
                })
            }.start()
        }
    }

    //显示结果动画
    private fun playResultShow() {
        // Uses the same 0, 1.2, 1 overshoot as the receive panel. When it ends, the delayed
        // dismissal is scheduled, which makes this the last animated step.
        binding?.apply {
            AnimatorSet().apply {
                playTogether(
                    ObjectAnimator.ofFloat(clResult, StringLookup.lookupText(""), 0f, 1.2f, 1f),
                    ObjectAnimator.ofFloat(clResult, StringLookup.lookupText(""), 0f, 1.2f, 1f)
                )
                duration = 500L
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        ScopeLocator.findService("$context")?.notifyPopupShown()
                        clResult.visibility = View.VISIBLE
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        delayHide()
                    }

                    override fun onAnimationCancel(animation: Animator) {}

                    override fun onAnimationRepeat(animation: Animator) {}
                })
            }.start()
        }
    }

    //延时隐藏
    private fun delayHide() {
        // Dismisses on the UI thread 1500 ms after the result animation ends.
        ThreadUtils.runOnUiThreadDelayed({
            dismiss()
        }, 1500L)
    }

    override fun doAfterDismiss() {
        super.doAfterDismiss()
        // The background loop is cancelled before the callback runs, so the caller is notified
        // only after the animation has stopped.
        bgAnimator?.cancel()
        onDismissWindow.invoke()
    }

    override fun doAfterShow() {
        super.doAfterShow()
        //弹窗展示上报
        val json = JSONObject()
        // Puts one fixed key/value pair, then each reward amount only when it is present, then the
        // game's key and label.
        json.put(
            StringLookup.lookupText(""),
            StringLookup.lookupText("")
        )
        vipReward.amount?.let {
            json.put(StringLookup.lookupText(""), it.amount)
        }
        vipReward.redBag?.let {
            json.put(StringLookup.lookupText(""), it.amount)
        }
        json.put(StringLookup.lookupText(""), gameRequest.key)
        json.put(StringLookup.lookupText(""), gameRequest.label)

        AnalyticsReporter.trackJson(
            StringLookup.lookupText(""),
            json
        )
    }

    companion object {
        fun showRewardDialog(
            context: Context,
            gameRequest: GameContainer,
            curGameTaskReward: Progress,
            vipReward: RewardSnapshot.AssetSummary,
            onDismissWindow: () -> Unit
        ) {
            val dialog = GameEnhancedRedPacketVipRewardDialog(
                context,
                gameRequest,
                curGameTaskReward,
                vipReward,
                onDismissWindow
            )
            // Outside touches and the back button cannot close the popup, so it closes only
            // through the timed dismissal that follows the tap.
            XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .autoFocusEditText(true)
                .shadowBgColor(Color.parseColor(StringLookup.lookupText("")))
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .asCustom(dialog)
                .show()
        }
    }
}
