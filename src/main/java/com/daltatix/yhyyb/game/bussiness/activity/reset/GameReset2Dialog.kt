/*
 * Shows a centered popup with no dimmed background and a scale-and-fade animation, then closes it
 * by itself one second after it has finished appearing.
 */
package com.daltatix.yhyyb.game.bussiness.activity.reset

import android.annotation.SuppressLint
import android.content.Context
import com.blankj.utilcode.util.ThreadUtils
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.daltatix.yhyyb.game.bussiness.R

@SuppressLint("ViewConstructor")
class GameReset2Dialog(context: Context) : CenterPopupView(context) {

    companion object {
        /**
         * Creates a new popup instance on every call, so the caller only needs a context;
         * GameResetActivity calls it after a confirmed reset.
         */
        fun show2(context: Context) {
            val dialog = GameReset2Dialog(context)
            XPopup.Builder(context)
                .hasShadowBg(false)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .asCustom(dialog)
                .show()
        }
    }

    private val adapter by lazy { GameResetDialogListAdapter() }

    /**
     * Starting the timer here, after the show step, means the one-second delay counts from when
     * the popup is on screen rather than from when it was built.
     */
    override fun doAfterShow() {
        super.doAfterShow()
        // Close automatically one second after showing
        ThreadUtils.runOnUiThreadDelayed({
            dismiss()
        }, 1000)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_game_reset_2
    }

}
