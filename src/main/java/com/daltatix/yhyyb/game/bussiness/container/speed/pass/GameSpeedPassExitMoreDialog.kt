/*
 * Shows a confirm-or-cancel popup: cancel only closes it, while confirm notifies the listener and
 * then closes it. A weak reference in the companion tracks the open popup, so show replaces any
 * earlier one and dismissCurrent can close it from any caller.
 */
package com.daltatix.yhyyb.game.bussiness.container.speed.pass

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import com.blankj.utilcode.util.ClickUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.lanmelor.DialogListener
import com.lanmelor.GameContainer
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogSpeedPassExitGameBinding
import java.lang.ref.WeakReference

/*退出游戏提示弹窗*/
@SuppressLint("ViewConstructor")
class GameSpeedPassExitMoreDialog(
    context: Context,
    private val gameRequest: GameContainer,
    private val callback: DialogListener,
) : CenterPopupView(context) {

    /**
     * No max width or height override is present here, so XPopup's own size limits apply to this
     * layout.
     */
    override fun getImplLayoutId(): Int = R.layout.wan_game_business_dialog_speed_pass_exit_game

    override fun onCreate() {
        super.onCreate()
        val viewBinding = WanGameBusinessDialogSpeedPassExitGameBinding.bind(contentView)
        // Cancel uses a plain listener with no debounce and never calls the callback, so the
        // listener hears nothing when the user backs out.
        viewBinding.tvCancel.setOnClickListener {
            dismissCurrent()
        }
        // Confirm is debounced, and onConfirm runs before the popup closes.
        ClickUtils.applySingleDebouncing(viewBinding.tvConfirm) {
            callback.onConfirm()
            dismissCurrent()
        }
    }

    companion object {

        // Only one instance of this dialog is kept on screen at a time
        private var weakDialog: WeakReference<BasePopupView>? = null

        fun dismissCurrent() {
            if (weakDialog == null) return
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }

        fun show(context: Context, gameRequest: GameContainer, callback: DialogListener) {
            if (weakDialog != null) {
                dismissCurrent()
            }

            val currentPopupView = GameSpeedPassExitMoreDialog(context, gameRequest, callback)

            // With back press and outside taps disabled, only the two buttons or dismissCurrent
            // can close this popup.
            XPopup.Builder(context)
                .shadowBgColor(Color.parseColor(StringLookup.resolve("")))
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(currentPopupView)
                .show()

            weakDialog = WeakReference(currentPopupView)
        }
    }
}
