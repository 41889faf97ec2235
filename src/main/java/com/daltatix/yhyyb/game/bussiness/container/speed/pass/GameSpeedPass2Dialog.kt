/*
 * A full-screen completion popup that shows the finished run's time from a TaskInfo and the best
 * time and rank from a RankInfo, with one exit button that reports onConfirm and then closes the
 * dialog. onCreate fills in the texts, starts an endless spin on the background image and starts
 * the Lottie animation. It also sets four groups of views to zero scale and grows them back one
 * group after another with four 800 ms pop-in animations. Once XPopup has shown the popup,
 * doAfterShow sends an analytics event carrying the game's key and label. The companion keeps the
 * latest instance in a weak reference, with the same show and dismiss pattern as the first
 * speed-pass dialog.
 */
package com.daltatix.yhyyb.game.bussiness.container.speed.pass

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.animation.LinearInterpolator
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.TimeUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.lanmelor.ActivityConfig
import com.lanmelor.AnalyticsReporter
import com.lanmelor.DialogListener
import com.lanmelor.GameContainer
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogSpeedPass2Binding
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * 极速闯关完成弹窗
 */
@SuppressLint("ViewConstructor")
internal class GameSpeedPass2Dialog(
    context: Context,
    private val gameRequest: GameContainer,
    private val bestSpeedPass: ActivityConfig.RankInfo,
    private val currSpeedPass: ActivityConfig.TaskInfo,
    private val callback: DialogListener,
) : FullScreenPopupView(context) {

    /**
     * Runs from XPopup after the popup has been shown, so the event marks an actual display and is
     * not sent just because show was called.
     */
    override fun doAfterShow() {
        super.doAfterShow()

        // 埋点弹窗展示
        AnalyticsReporter.trackJson(
            StringLookup.lookupText(""), JSONObject().apply {
                put(
                    StringLookup.lookupText(""),
                    StringLookup.lookupText("")
                )
                // The key and label of the GameContainer passed to show identify the game in the
                // event payload.
                put(StringLookup.lookupText(""), gameRequest.key)
                put(StringLookup.lookupText(""), gameRequest.label)
            }
        )
    }

    /**
     * Width and height limits are set to the full screen size, so the popup's content is not
     * capped by smaller default maximums.
     */
    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }

    override fun getMaxHeight(): Int {
        return ScreenUtils.getScreenHeight()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_speed_pass_2
    }

    override fun onCreate() {
        super.onCreate()

        val contentView = WanGameBusinessDialogSpeedPass2Binding.bind(contentView)

        // 挑战成绩
        SpanUtils.with(contentView.tvTime)
            .append(
                TimeUtils.millis2String(
                    currSpeedPass.time,
                    StringLookup.lookupText("")
                )
            )
            .setFontSize(32, true)
            .setBold()
            .append(StringLookup.lookupText(""))
            .setFontSize(14, true)
            .setBold()
            .append(
                TimeUtils.millis2String(
                    currSpeedPass.time,
                    StringLookup.lookupText("")
                )
            )
            .setFontSize(32, true)
            .setBold()
            .append(StringLookup.lookupText(""))
            .setFontSize(14, true)
            .setBold()
            .create()

        // 最高纪录
        contentView.tvBest.text = StringLookup.lookupText("") +
                TimeUtils.millis2String(bestSpeedPass.time, StringLookup.lookupText(""))

        // The rank value is appended after a lookup prefix, with no separate branch for a missing
        // rank.
        contentView.tvRank.text = StringLookup.lookupText("") + bestSpeedPass.rank

        // 退出按钮
        ClickUtils.applySingleDebouncing(contentView.tvExit) {
            // Exit reports onConfirm rather than onCancel, then closes the dialog that the
            // companion references.
            callback.onConfirm()
            Companion.dismiss()
        }

        // 背景转动动画
        with(
            ObjectAnimator.ofFloat(
                contentView.ivBg,
                StringLookup.lookupText(""),
                0f,
                360f
            )
        ) {
            // The value runs from 0 to 360 in 3000 ms, which is 120 per second at a constant rate.
            // With RESTART and INFINITE it starts over at 0 and does not stop on its own.
            duration = 3000L
            interpolator = LinearInterpolator() // 线性插值器，保持匀速旋转
            repeatMode = ValueAnimator.RESTART // 设置动画重复模式为重新开始
            repeatCount = ValueAnimator.INFINITE // 设置动画重复次数为无限
            start()
        }

        // 除蒙层外全部缩小0
        contentView.clResult.scaleX = 0f
        // Zero scale hides these views from the first frame, so the staged animations below can
        // grow them from nothing. Views not listed here, such as the mask and background, appear
        // at once.
        contentView.clResult.scaleY = 0f
        contentView.tvTitle.scaleX = 0f
        contentView.tvTitle.scaleY = 0f
        contentView.tvTime.scaleX = 0f
        contentView.tvTime.scaleY = 0f
        contentView.ll1.scaleX = 0f
        contentView.ll1.scaleY = 0f
        contentView.tvExit.scaleX = 0f
        contentView.tvExit.scaleY = 0f

        // Lottie 动画
        contentView.lottieAnimView.playAnimation()

        // playSequentially starts each animator only after the previous one ends, so the four
        // steps take 4 × 800 = 3200 ms. Each step goes 0 → 1.1 → 1: its view overshoots to 110%
        // about halfway through, then settles at full size.
        AnimatorSet().apply {
            // 按顺序播放
            playSequentially(
                ValueAnimator.ofFloat(0f, 1.1f, 1f).apply {
                    duration = 800L
                    addUpdateListener {
                        // as? yields null when the value is not a Float, and the 1f fallback then
                        // shows the view at full size instead of leaving it hidden.
                        val animatedValue = it.animatedValue as? Float
                        contentView.clResult.scaleX = animatedValue ?: 1f // 将动画值应用到 X 轴缩放
                        contentView.clResult.scaleY = animatedValue ?: 1f // 将动画值应用到 Y 轴缩放
                    }
                },

                ValueAnimator.ofFloat(0f, 1.1f, 1f).apply {
                    duration = 800L
                    addUpdateListener {
                        val animatedValue = it.animatedValue as? Float
                        contentView.tvTitle.scaleX = animatedValue ?: 1f // 将动画值应用到 X 轴缩放
                        contentView.tvTitle.scaleY = animatedValue ?: 1f // 将动画值应用到 Y 轴缩放
                        contentView.tvTime.scaleX = animatedValue ?: 1f // 将动画值应用到 X 轴缩放
                        contentView.tvTime.scaleY = animatedValue ?: 1f // 将动画值应用到 Y 轴缩放
                    }
                },
                ValueAnimator.ofFloat(0f, 1.1f, 1f).apply {
                    duration = 800L
                    addUpdateListener {
                        val animatedValue = it.animatedValue as? Float
                        contentView.ll1.scaleX = animatedValue ?: 1f // 将动画值应用到 X 轴缩放
                        contentView.ll1.scaleY = animatedValue ?: 1f // 将动画值应用到 Y 轴缩放
                    }
                },
                ValueAnimator.ofFloat(0f, 1.1f, 1f).apply {
                    duration = 800L
                    addUpdateListener {
                        val animatedValue = it.animatedValue as? Float
                        contentView.tvExit.scaleX = animatedValue ?: 1f // 将动画值应用到 X 轴缩放
                        contentView.tvExit.scaleY = animatedValue ?: 1f // 将动画值应用到 Y 轴缩放
                    }
                },
            )
            // The sequence starts at the end of onCreate and runs alongside the background spin
            // and the Lottie animation.
            start()
        }
    }

    companion object {

        private var weakDialog: WeakReference<BasePopupView>? = null

        fun show(
            context: Context,
            gameRequest: GameContainer,
            bestSpeedPass: ActivityConfig.RankInfo,
            currSpeedPass: ActivityConfig.TaskInfo,
            callback: DialogListener,
        ) {
            // Closes any earlier completion dialog first, so only the newest one stays on screen.
            weakDialog?.let { dismiss() }

            val dialog =
                GameSpeedPass2Dialog(
                    context,
                    gameRequest,
                    bestSpeedPass,
                    currSpeedPass,
                    callback
                )
            XPopup.Builder(context)
                .shadowBgColor(Color.parseColor(StringLookup.lookupText("")))
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(dialog)
                .show()
            // Stored after show so that dismiss, including the exit button's call, can later reach
            // this instance.
            weakDialog = WeakReference(dialog)
        }

        fun dismiss() {
            // A repeated call returns early. A collected view leaves only the field to clear.
            if (weakDialog == null) return
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }
    }

}
