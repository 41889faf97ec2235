/*
 * A full-screen XPopup confirmation dialog that passes the user's choice to a DialogListener. show
 * builds and displays it, the library inflates the layout named by getImplLayoutId, and onCreate
 * wires that layout's cancel and confirm views. Each button first notifies the callback, then
 * dismisses the popup.
 */
package com.daltatix.yhyyb.game.bussiness.activity.reset

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import com.blankj.utilcode.util.ClickUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.lanmelor.DialogListener
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogGameReset3Binding

@SuppressLint("ViewConstructor")
class GameResetTipsDialog(context: Context, private val callback: DialogListener) : FullScreenPopupView(context) {


    companion object {
        fun show(context: Context, callback: DialogListener) {
            // Back presses and outside touches cannot dismiss the dialog, so the two buttons are
            // the only way out; the shadow colour is whatever string the lookup returns, parsed by
            // Color.parseColor.
            XPopup.Builder(context).shadowBgColor(Color.parseColor(StringLookup.lookup(""))).popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .dismissOnBackPressed(false).dismissOnTouchOutside(false)
                .asCustom(GameResetTipsDialog(context, callback))
                .show()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_game_reset_3
    }


    override fun onCreate() {
        super.onCreate()
        val viewBinding = WanGameBusinessDialogGameReset3Binding.bind(contentView)
        viewBinding.apply {
            tvCancel.setOnClickListener {
                callback.onCancel()
                dismiss()
            }
            // Confirm is debounced so rapid taps fire onConfirm once, while cancel uses a plain
            // listener without that guard.
            ClickUtils.applySingleDebouncing(tvConfirm) {
                callback.onConfirm()
                dismiss()
            }
        }

    }


}
