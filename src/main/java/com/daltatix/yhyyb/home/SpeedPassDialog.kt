/*
 * Shows a full-screen popup, sized to the screen, that plays an animation loaded from a URL once
 * and reports back through SpeedPassCallback. The companion keeps a weak reference to the last
 * shown instance, so show() can dismiss it first and the close and enter controls can dismiss it
 * from inside. Confirming calls onConfirm before dismissal starts. Any dismissal ends in onDismiss
 * through doAfterDismiss. Back press and outside touches are turned off, which leaves the close
 * and enter controls and dismissExisting as the ways shown here to close it.
 */
package com.daltatix.yhyyb.home

import com.lxj.xpopup.XPopup
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ScreenUtils
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.lanmelor.AdStateManager
import com.lanmelor.DebugLogger
import com.lanmelor.StringDecoder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogSpeedPassBinding
import java.lang.ref.WeakReference

@SuppressLint("ViewConstructor")
class SpeedPassDialog(
    context: Context,
    private val picUrl: String,
    private val callback: SpeedPassCallback,
) : FullScreenPopupView(context) {

    companion object {

        /**
         * Weak so that the static companion does not keep the popup, and its Context, alive after
         * it is gone. get() may then return null, which dismissExisting tolerates.
         */
        private var weakDialog: WeakReference<BasePopupView>? = null

        fun dismissExisting() {
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }

        /**
         * Replaces any earlier instance instead of stacking a second one. The reference is stored
         * after show(), so it names the new popup.
         */
        fun show(context: Context, picUrl: String, callback: SpeedPassCallback) {
            if (weakDialog != null) {
                dismissExisting()
            }

            val dialog = SpeedPassDialog(context, picUrl, callback)
            XPopup.Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .shadowBgColor(Color.parseColor(StringDecoder.decode("")))
                .popupAnimation(PopupAnimation.NoAnimation)
                .asCustom(dialog)
                .show()
            weakDialog = WeakReference(dialog)
        }
    }

    /**
     * Runs after the popup has fully closed, so when the enter control is used, onDismiss comes
     * after onConfirm.
     */
    override fun doAfterDismiss() {
        super.doAfterDismiss()
        callback.onDismiss()
    }

    override fun doAfterShow() {
        super.doAfterShow()

        AdStateManager.getInstance().disableFeatureR()
        AdStateManager.getInstance().saveLastSaveTime()

        DebugLogger.createEvent(StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .send()
    }

    override fun getMaxHeight(): Int {
        return ScreenUtils.getScreenHeight()
    }

    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }

    override fun onCreate() {
        super.onCreate()

        val binding = DialogSpeedPassBinding.bind(contentView)
        with(binding) {

            with(ivBg) {
                setAnimationFromUrl(StringDecoder.decode(""))
                // A repeat count of zero plays the animation a single time with no repeats.
                this.repeatCount = 0
                playAnimation()
            }

            ivClose.setOnClickListener {
                dismissExisting()
            }

            // Debounced so that a quick double tap cannot call onConfirm twice.
            ClickUtils.applySingleDebouncing(vEnter) {
                callback.onConfirm()

                dismissExisting()

                DebugLogger.EventBuilder(StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                    .send()
            }
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_speed_pass
    }

    interface SpeedPassCallback {
        fun onConfirm()
        fun onDismiss()
    }
}
