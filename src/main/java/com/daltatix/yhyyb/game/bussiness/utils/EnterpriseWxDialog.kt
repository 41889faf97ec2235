/*
 * Shows a centered popup with a background image and a QR code loaded from the qrcode string, plus
 * a save button and a close button. show builds the popup with a shadow color and a scale-alpha
 * animation, and turns off dismissal by back press and by touching outside, so the close icon is
 * the only dismiss path wired here. onCreate binds the inflated layout and wires both buttons.
 * Saving passes the same qrcode value to MediaPicker.pickImage and reports the result as a short
 * toast.
 */
package com.daltatix.yhyyb.game.bussiness.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import com.biz.base.utils.MediaSaveError
import com.blankj.utilcode.util.ClickUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.lanmelor.loadImage
import com.lanmelor.MediaPicker
import com.lanmelor.MediaCallback
import com.lanmelor.ResourceUtils
import com.lanmelor.fi2
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnterpriseWxBinding

/**
 * The constructor takes an extra qrcode argument, so the popup is created in code through show
 * rather than inflated from XML.
 */
@SuppressLint("ViewConstructor")
class EnterpriseWxDialog(
    context: Context,
    private val qrcode: String
) : CenterPopupView(context) {

    companion object {
        /**
         * 显示
         */
        fun show(context: Context, qrcode: String) {
            val view = EnterpriseWxDialog(context, qrcode)
            XPopup.Builder(context)
                .shadowBgColor(Color.parseColor(fi2.a("")))
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(view)
                .show()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_enterprise_wx
    }

    override fun onCreate() {
        super.onCreate()
        // contentView holds the layout from getImplLayoutId, so binding has to come after
        // super.onCreate.
        val viewBinding = WanGameBusinessDialogEnterpriseWxBinding.bind(contentView)
        //加载背景
        loadImage(viewBinding.ivBg, fi2.a(""))

        //加载二维码
        loadImage(viewBinding.ivQRCode, qrcode)

        //保存相册
        ClickUtils.applySingleDebouncing(viewBinding.tvSave) {
            // Debouncing keeps rapid taps from starting overlapping save requests; on failure the
            // toast shows the description carried by MediaSaveError.
            MediaPicker.pickImage(
                context,
                qrcode,
                object : MediaCallback {
                    override fun onError(error: MediaSaveError) {
                        ResourceUtils.showShortToast(context, error.des)
                    }

                    override fun onSuccess() {
                        ResourceUtils.showShortToast(context, fi2.a(""))
                    }
                }
            )
        }
        //关闭弹窗
        viewBinding.ivClose.setOnClickListener {
            dismiss()
        }
    }
}
