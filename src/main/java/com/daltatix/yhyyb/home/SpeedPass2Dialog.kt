/*
 * Shows a full-screen centered popup that lists up to three games from a GameActivityBean and has
 * a pulsing enter button. show30 replaces any earlier instance, builds the popup through XPopup
 * and keeps a weak reference that dismissDialog uses. onCreate binds the layout, fills the game
 * slots and wires the close and enter buttons. doAfterShow records the show time and logs an
 * event. doAfterDismiss stops the animation and reports to Callback2.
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
import com.lxj.xpopup.enums.PopupAnimation
import com.lanmelor.AdStateManager
import com.lanmelor.EventLogger
import com.lanmelor.GameActivityBean
import com.lanmelor.ImageLoader
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogSpeedPass2Binding
import java.lang.ref.WeakReference

/**
 * 急速极速通2.0
 *
 */
@SuppressLint("ViewConstructor")
class SpeedPass2Dialog(
    context: Context,
    private val speedPassPopBean: GameActivityBean,
    private val callback: Callback2,
) : CenterPopupView(context) {
    companion object {
        /**
         * Weak, so the companion does not keep the popup and its context alive. It holds only the
         * most recently shown instance.
         */
        private var weakDialog: WeakReference<BasePopupView>? = null

        fun show30(context: Context, speedPassPopBean: GameActivityBean, callback: Callback2) {
            if (weakDialog != null) {
                dismissDialog()
            }
            val dialog = SpeedPass2Dialog(
                context,
                speedPassPopBean,
                callback,
            )
            // Back press and outside touches are disabled, so the popup closes only through
            // ivClose, ivEnter or a dismissDialog call.
            XPopup.Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .shadowBgColor(Color.parseColor(StringLookup.lookupText("")))
                .popupAnimation(PopupAnimation.NoAnimation)
                .asCustom(dialog)
                .show()
            // Assigned after show, so later dismissDialog calls target this new popup.
            weakDialog = WeakReference(dialog)
        }

        fun dismissDialog() {
            if (weakDialog != null) {
                // If the referent was already collected, nothing is dismissed, but the reference
                // is still cleared below.
                weakDialog!!.get()?.dismiss()
            }
            weakDialog = null
        }
    }

    private var enterAnimator: ValueAnimator? = null

    override fun doAfterDismiss() {
        super.doAfterDismiss()
        // The animator repeats forever, so it must be cancelled here or it keeps changing
        // ivEnter's scale after the popup is gone.
        enterAnimator?.cancel()
        // Runs on every dismissal path, so after a confirm the callback sees onConfirm followed by
        // onDismiss.
        callback.onDismiss()
    }

    override fun doAfterShow() {
        super.doAfterShow()
        AdStateManager.getInstance().saveLastSaveTime()
        EventLogger
            .createEvent(StringLookup.lookupText(""))
            .putString(
                StringLookup.lookupText(""),
                StringLookup.lookupText("")
            )
            .send()
    }

    interface Callback2 {
        fun onConfirm()
        fun onDismiss()
    }

    /**
     * Using the screen size as both limits lets the content take up the whole screen.
     */
    override fun getMaxHeight(): Int {
        return ScreenUtils.getScreenHeight()
    }

    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_speed_pass_2
    }

    override fun onCreate() {
        super.onCreate()
        val viewBinding = DialogSpeedPass2Binding.bind(contentView)
        ImageLoader.loadImage(
            viewBinding.ivRedBag,
            StringLookup.lookupText("")
        )
        // Only indices 0 to 2 have slots. Extra games are ignored, and missing ones leave their
        // slot as laid out.
        speedPassPopBean.gameList.forEachIndexed { index, gameBean ->
            when (index) {
                0 -> {
                    ImageLoader.loadImage(viewBinding.ivGame1, gameBean.iconUrl)
                    viewBinding.tvGame1.text = gameBean.productName
                }
                1 -> {
                    ImageLoader.loadImage(viewBinding.ivGame2, gameBean.iconUrl)
                    viewBinding.tvGame2.text = gameBean.productName
                }
                2 -> {
                    ImageLoader.loadImage(viewBinding.ivGame3, gameBean.iconUrl)
                    viewBinding.tvGame3.text = gameBean.productName
                }
            }
        }
        viewBinding.ivClose.setOnClickListener {
            dismissDialog()
        }
        // Taps repeated within the debounce window are ignored. onConfirm runs before the popup is
        // dismissed.
        ClickUtils.applySingleDebouncing(viewBinding.ivEnter) {
            callback.onConfirm()
            dismissDialog()
            EventLogger
                .EventBuilder(StringLookup.lookupText(""))
                .putString(
                    StringLookup.lookupText(""),
                    StringLookup.lookupText(""),
                )
                .putString(
                    StringLookup.lookupText(""),
                    StringLookup.lookupText("")
                )
                .send()
        }
        // 缩放动画
        val animator = ValueAnimator.ofFloat(1.0f, 1.08f)
        // In reverse mode with a 500 ms duration, one grow from 1.0 to 1.08 and one shrink back
        // take 1000 ms together.
        animator.repeatCount = ValueAnimator.INFINITE
        animator.repeatMode = ValueAnimator.REVERSE
        animator.duration = 500
        animator.addUpdateListener {
            val value = it.animatedValue as? Float ?: 1.0f
            viewBinding.ivEnter.scaleX = value
            viewBinding.ivEnter.scaleY = value
        }
        animator.start()
        // Kept so doAfterDismiss can cancel it.
        enterAnimator = animator
    }
}
