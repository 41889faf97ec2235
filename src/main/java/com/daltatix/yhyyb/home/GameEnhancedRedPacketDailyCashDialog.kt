/*
 * Shows a centred popup displaying signInPopBean.maxAmount with a pulsing button; tapping it calls
 * callback.onConfirm, closes the popup and reports an event. As in the other dialog, the companion
 * tracks one popup weakly and show() closes any earlier one. Every dismissal, whether from the
 * close button, the button or the companion, reaches doAfterDismiss, which stops the pulse and
 * calls callback.onDismiss, so on the button path onConfirm is later followed by onDismiss.
 */
package com.daltatix.yhyyb.home

import com.lxj.xpopup.XPopup
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ScreenUtils
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.lanmelor.EventLogger
import com.lanmelor.ShowLimit
import com.lanmelor.StringLookup
import com.lanmelor.AdStateManager
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogEnhanceRedPacketDailyCashBinding
import java.lang.ref.WeakReference

/**
 * Game popup 日日现金弹窗
 */
@SuppressLint("ViewConstructor")
class GameEnhancedRedPacketDailyCashDialog(
    context: Context,
    private val signInPopBean: ShowLimit,
    private val callback: DailyCashCallback
) : CenterPopupView(context) {

    companion object {
        private var weakDialog: WeakReference<BasePopupView>? = null

        fun dismiss() {
            // If nothing is stored or the popup was collected, the call does nothing and only the
            // field is reset.
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }

        fun show(context: Context, signInPopBean: ShowLimit, callback: DailyCashCallback) {
            if (weakDialog != null) {
                dismiss()
            }
            val popupView = GameEnhancedRedPacketDailyCashDialog(
                context,
                signInPopBean,
                callback
            )
            XPopup.Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .shadowBgColor(Color.parseColor(StringLookup.lookupText("")))
                .asCustom(popupView)
                .show()
            // The constructed popup instance itself is stored, so dismiss() acts on this same
            // view.
            weakDialog = WeakReference(popupView)
        }
    }

    /**
     * Lets the popup grow to the full screen width and height.
     */
    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }

    override fun getMaxHeight(): Int {
        return ScreenUtils.getScreenHeight()
    }

    override fun getImplLayoutId() = R.layout.dialog_enhance_red_packet_daily_cash

    /**
     * Kept so doAfterDismiss can cancel the infinite animation, which otherwise keeps running and
     * updating the binding after the popup closes.
     */
    private var goAnimator: ValueAnimator? = null

    override fun doAfterDismiss() {
        super.doAfterDismiss()
        goAnimator?.cancel()
        callback.onDismiss()
    }

    override fun doAfterShow() {
        super.doAfterShow()
        // Runs on every display, before the display event is reported.
        AdStateManager.getInstance().disableFeatureQ()
        EventLogger.createEvent(StringLookup.lookupText(""))
            .put(
                StringLookup.lookupText(""),
                StringLookup.lookupText(""),
            )
            .report()
    }

    override fun onCreate() {
        super.onCreate()
        val binding = DialogEnhanceRedPacketDailyCashBinding.bind(contentView)
        binding.tvCash.text = signInPopBean.maxAmount
        //起始值
        val animator =
            ValueAnimator.ofFloat(1f, 1.05f)
        animator.repeatMode = ValueAnimator.REVERSE
        animator.repeatCount = ValueAnimator.INFINITE
        animator.duration = 500
        animator.addUpdateListener {
            // Falls back to 1f, the normal size, if the animated value is not a Float.
            val value = it.animatedValue as? Float ?: 1f
            binding.ivGo.scaleX = value
            binding.ivGo.scaleY = value

        }
        animator.start()
        goAnimator = animator

        binding.ivClose.setOnClickListener {

            Companion.dismiss()
        }

        ClickUtils.applySingleDebouncing(
            binding.ivGo
        ) {
            // onConfirm runs while the popup is still showing, and onDismiss follows once the
            // dismissal completes.
            callback.onConfirm()
            Companion.dismiss()
            EventLogger.createEvent(StringLookup.lookupText(""))
                .put(StringLookup.lookupText(""), StringLookup.lookupText(""))
                .report()

        }
    }


    /**
     * Implemented by the caller, which receives onConfirm only from the button and onDismiss on
     * every close.
     */
    interface DailyCashCallback {
        fun onDismiss()
        fun onConfirm()
    }
}
