/*
 * Shows a centered popup, sized up to the full screen, with a looping animation loaded from a URL,
 * a close button and a pulsing enter button. Tapping enter calls the callback's onConfirm, then
 * dismisses the popup and logs an event. After the popup is shown it calls AdStateManager's
 * disposeFeatureV and logs an event. After it is dismissed it stops the pulse and calls onDismiss.
 * The companion tracks the last popup it showed through a weak reference, so a new showDialog
 * closes the previous one first.
 */
package com.daltatix.yhyyb.home

import com.lxj.xpopup.XPopup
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
import com.lanmelor.StringDecoder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogBrandPageBinding
import java.lang.ref.WeakReference

@SuppressLint("ViewConstructor")
class BrandPageDialog(context: Context, private val callback: Callback) :
    CenterPopupView(context) {

    override fun getImplLayoutId() = R.layout.dialog_brand_page

    interface Callback {
        fun onConfirm()

        fun onDismiss()
    }

    /**
     * Screen width and height are the caps, so the layout is bounded only by screen size.
     */
    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }

    override fun getMaxHeight(): Int {
        return ScreenUtils.getScreenHeight()
    }

    /**
     * Kept so doAfterDismiss can cancel the infinite pulse, which would otherwise keep running and
     * updating ivEnter after the popup is gone.
     */
    private var enterAnimator: android.animation.ValueAnimator? = null

    override fun onCreate() {
        super.onCreate()
        val bind = DialogBrandPageBinding.bind(contentView)
        bind.laAnimation.apply {
            setAnimationFromUrl(StringDecoder.decode(""))
            // -1 makes the animation loop without end.
            repeatCount = -1
            playAnimation()
        }
        bind.ivClose.setOnClickListener {
            dismissDialog()
        }
        // Debouncing stops a double tap from calling onConfirm twice. onConfirm runs before the
        // dismiss, and the dismiss later triggers onDismiss too, so a confirm leads to both
        // callbacks.
        ClickUtils.applySingleDebouncing(bind.ivEnter) {
            callback.onConfirm()
            dismissDialog()
            EventLogger.EventBuilder(StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .send()
        }

        // Scale goes 1 → 1.08 in 500 ms and reverses back, so one full pulse takes 1000 ms.
        val animator = android.animation.ValueAnimator.ofFloat(1f, 1.08f).apply {
            repeatMode = android.animation.ValueAnimator.REVERSE
            repeatCount = android.animation.ValueAnimator.INFINITE
            duration = 500
            addUpdateListener {
                // Falls back to 1f, the normal size, if the value is not a Float.
                val value = it.animatedValue as? Float ?: 1f
                bind.ivEnter.scaleX = value
                bind.ivEnter.scaleY = value
            }
        }
        animator.start()
        enterAnimator = animator
    }

    override fun doAfterShow() {
        super.doAfterShow()
        AdStateManager.getInstance().disposeFeatureV()
        EventLogger.createEvent(StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .send()
    }

    override fun doAfterDismiss() {
        super.doAfterDismiss()
        enterAnimator?.cancel()
        callback.onDismiss()
    }

    companion object {
        /**
         * The weak reference lets the popup be collected once it is gone, even though the
         * companion outlives it.
         */
        private var weakDialog: WeakReference<BasePopupView>? = null

        fun showDialog(context: Context, callback: Callback) {
            if (weakDialog != null) {
                dismissDialog()
            }
            val popup = BrandPageDialog(context, callback)
            // Back press and outside touches cannot close it, so it closes only through ivClose,
            // ivEnter or dismissDialog.
            val builder = XPopup.Builder(context).run {
                dismissOnBackPressed(false)
                dismissOnTouchOutside(false)
                shadowBgColor(Color.parseColor(StringDecoder.decode("")))
                popupAnimation(PopupAnimation.NoAnimation)
                asCustom(popup)
            }
            builder.show()
            weakDialog = WeakReference(popup)
        }

        /**
         * Dismisses whichever popup the companion last showed, if it is still reachable, which may
         * not be the instance whose button was tapped.
         */
        fun dismissDialog() {
            weakDialog?.apply {
                get()?.dismiss()
            }
            weakDialog = null
        }
    }
}
