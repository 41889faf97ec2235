/*
 * Shows a full-screen popup with the given tips text that can close only through its confirm
 * button. The companion show builds it with a scale-alpha entrance and turns off dismissal by
 * outside touch and by back press. That leaves the debounced confirm click as the only way out: it
 * runs the listener's onConfirm and then dismisses. onCreate binds the layout named by
 * getImplLayoutId to fill in the text and wire the click.
 */
package com.daltatix.yhyyb.game.bussiness.container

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
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogGameAbnormalBinding

@SuppressLint("ViewConstructor")
class GameAbnormalTipsDialog(
    context: Context,
    private val tips:String,
    private val callback: DialogListener) : FullScreenPopupView(context) {
    companion object{
        /**
         * Outside touch and back press are both disabled, so a caller waiting on callback is only
         * resumed through onConfirm.
         */
        fun show(context: Context, tips: String, callback: DialogListener){
            val dialog = GameAbnormalTipsDialog(context, tips, callback)
            XPopup.Builder(context)
                .shadowBgColor(Color.parseColor(StringLookup.lookupText("")))
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(dialog).show()
        }
    }
    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_game_abnormal
    }

    override fun onCreate() {
        super.onCreate()
        WanGameBusinessDialogGameAbnormalBinding.bind(contentView).apply {
            tvTitle2.text = tips
            // Debounced, so quick repeated taps do not call onConfirm more than once before the
            // popup goes away.
            ClickUtils.applySingleDebouncing(tvConfirm) {
                callback.onConfirm()
                dismiss()
            }
        }
    }
}
