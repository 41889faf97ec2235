/*
 * Shows a centered popup whose PicConfig image acts as the confirm button, and reports back
 * through WelfareCenterCallback. A companion weak reference lets show() replace an earlier
 * instance and lets the close icon and the image dismiss it. Back press and outside touches are
 * disabled. Showing the popup updates a daily count in AdStateManager and logs an event. Tapping
 * the image calls onConfirm before dismissal begins, and onDismiss follows once any dismissal has
 * completed.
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
import com.lanmelor.DebugLogger
import com.lanmelor.ImageLoader
import com.lanmelor.PicConfig
import com.lanmelor.StringDecoder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogWelfareCenterBinding
import java.lang.ref.WeakReference

@SuppressLint("ViewConstructor")
class WelfareCenterDialog(
    context: Context,
    private val bean: PicConfig,
    private val callback: WelfareCenterCallback,
) : CenterPopupView(context) {

    companion object {

        /**
         * Weak so that the companion does not pin the popup and its Context. A cleared reference
         * makes dismissExisting do nothing.
         */
        private var weakDialog: WeakReference<BasePopupView>? = null

        fun dismissExisting() {
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }

        fun show(context: Context, bean: PicConfig, callback: WelfareCenterCallback) {
            if (weakDialog != null) {
                dismissExisting()
            }

            val dialog = WelfareCenterDialog(context, bean, callback)
            // Scales and fades in from the center, unlike the speed-pass dialog, which appears
            // with no animation.
            XPopup.Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .shadowBgColor(Color.parseColor(StringDecoder.decode("")))
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .asCustom(dialog)
                .show()
            weakDialog = WeakReference(dialog)
        }
    }

    override fun doAfterDismiss() {
        super.doAfterDismiss()
        callback.onDismiss()
    }

    override fun doAfterShow() {
        super.doAfterShow()

        // Placed in doAfterShow rather than onCreate, so the daily count changes once the popup is
        // on screen and not when it is merely built.
        AdStateManager.getInstance().apply {
            updateDailyShow()
        }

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

        val binding = DialogWelfareCenterBinding.bind(contentView)
        with(binding) {

            with(ivBg) {
                ImageLoader.loadImage(
                    this,
                    bean.picUrl,
                    null,
                    R.color.color_bg_guide,
                )
            }

            ivClose.setOnClickListener {
                dismissExisting()
            }

            // The whole image is the confirm target. Debouncing stops a burst of quick taps from
            // firing onConfirm more than once.
            ClickUtils.applySingleDebouncing(ivBg) {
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
        return R.layout.dialog_welfare_center
    }

    interface WelfareCenterCallback {
        fun onConfirm()
        fun onDismiss()
    }
}
