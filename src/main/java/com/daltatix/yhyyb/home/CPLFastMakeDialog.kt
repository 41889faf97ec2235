/*
 * Shows a centered popup with two images loaded from URLs. The second image is also the pulsing
 * confirm button: tapping it calls the callback's onConfirm, dismisses the popup and logs an event
 * with two fields. After the popup is shown it records the last popup date through AdStateManager
 * and logs an event. After it is dismissed it cancels the pulse and calls onDismiss. The companion
 * keeps a weak reference to the popup returned by show(), so only one tracked popup exists at a
 * time.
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
import com.lanmelor.AdStateManager
import com.lanmelor.EventLogger
import com.lanmelor.StringDecoder
import com.lanmelor.loadImage
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogCplFastMakeBinding
import java.lang.ref.WeakReference

@SuppressLint("ViewConstructor")
class CPLFastMakeDialog(context: Context, private val callback: Callback) :
    CenterPopupView(context) {

    override fun getImplLayoutId() = R.layout.dialog_cpl_fast_make

    interface Callback {
        fun onConfirm()

        fun onDismiss()
    }

    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }

    override fun getMaxHeight(): Int {
        return ScreenUtils.getScreenHeight()
    }

    override fun onCreate() {
        super.onCreate()
        val bind = DialogCplFastMakeBinding.bind(contentView)
        val url1 =
            StringDecoder.decode("")
        bind.iv1.loadImage(url1)
        val url2 =
            StringDecoder.decode("")
        bind.iv2.loadImage(url2)
        bind.ivClose.setOnClickListener {
            dismissDialog()
        }
        // iv2 serves as both the second picture and the confirm target. Debouncing keeps a double
        // tap from confirming twice.
        ClickUtils.applySingleDebouncing(bind.iv2) {
            callback.onConfirm()
            dismissDialog()
            EventLogger.EventBuilder(StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .send()
        }
        // Same pulse as the enter button elsewhere: scale goes from 1 to 1.08 over 500 ms and
        // back, repeating until it is cancelled.
        val animator = android.animation.ValueAnimator.ofFloat(1f, 1.08f).apply {
            repeatMode = android.animation.ValueAnimator.REVERSE
            repeatCount = android.animation.ValueAnimator.INFINITE
            duration = 500
            addUpdateListener {
                val value = it.animatedValue as? Float ?: 1f
                bind.iv2.scaleX = value
                bind.iv2.scaleY = value
            }
        }
        animator.start()
        fastMakeAnimator = animator
    }

    override fun doAfterShow() {
        super.doAfterShow()
        AdStateManager.getInstance().saveLastPopupDate()
        EventLogger.createEvent(StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .send()
    }

    /**
     * Declared after onCreate but set to null at construction, so it is already present when
     * onCreate assigns it.
     */
    private var fastMakeAnimator: android.animation.ValueAnimator? = null

    override fun doAfterDismiss() {
        super.doAfterDismiss()
        fastMakeAnimator?.cancel()
        callback.onDismiss()
    }

    companion object {
        private var weakDialog: WeakReference<BasePopupView>? = null

        fun showDialog(context: Context, callback: Callback) {
            if (isShowing()) {
                dismissDialog()
            }
            // show() returns the popup view, and that returned view is the one stored in the weak
            // reference.
            XPopup.Builder(context).run {
                dismissOnBackPressed(false)
                dismissOnTouchOutside(false)
                shadowBgColor(Color.parseColor(StringDecoder.decode("")))
                asCustom(CPLFastMakeDialog(context, callback))
            }.show().run {
                weakDialog = WeakReference(this@run)
            }
        }

        fun dismissDialog() {
            // Returns early when no popup is being tracked.
            weakDialog ?: return
            weakDialog?.apply {
                get()?.dismiss()
            }
            weakDialog = null
        }

        /**
         * True while a reference is stored, from showDialog until dismissDialog. It does not check
         * whether the popup is still on screen or has been collected.
         */
        fun isShowing() = weakDialog != null
    }
}
