/*
 * Shows a centered two-button popup whose title image and button texts depend on a type code from
 * 1 to 3. tv1 reports onCancel and tv2 reports onConfirm to the listener, and both then close the
 * popup through the companion's dismissCurrent. showDialog keeps only one popup of this class
 * tracked: it closes any earlier one first and holds the new one through a weak reference.
 */
package com.daltatix.yhyyb.game.bussiness.container.speed.pass

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ScreenUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.lanmelor.DialogListener
import com.lanmelor.GameContainer
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogSpeedPass5Binding
import java.lang.ref.WeakReference

@SuppressLint("ViewConstructor")
class GameSpeedPass5Dialog(
    context: Context,
    private val gameRequest: GameContainer,
    private val type: Int,
    private val callback: DialogListener,
) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.wan_game_business_dialog_speed_pass_5

    override fun getMaxWidth(): Int = ScreenUtils.getScreenWidth()
    override fun getMaxHeight(): Int = ScreenUtils.getScreenHeight()

    override fun onCreate() {
        super.onCreate()
        val viewBinding = WanGameBusinessDialogSpeedPass5Binding.bind(contentView)

        // Types 1, 2 and 3 each set their own title image and resolve both button texts. Any other
        // type leaves the layout's defaults in place, and the buttons still work.
        when (type) {
            1 -> {
                viewBinding.ivTitle.setImageResource(R.mipmap.wan_game_business_img_speed_pass_11)
                viewBinding.tv1.text = StringLookup.resolve("")
                viewBinding.tv2.text = StringLookup.resolve("")
            }

            2 -> {
                viewBinding.ivTitle.setImageResource(R.mipmap.wan_game_business_img_speed_pass_15)
                viewBinding.tv1.text = StringLookup.resolve("")
                viewBinding.tv2.text = StringLookup.resolve("")
            }

            3 -> {
                viewBinding.ivTitle.setImageResource(R.mipmap.wan_game_business_img_speed_pass_16)
                viewBinding.tv1.text = StringLookup.resolve("")
                viewBinding.tv2.text = StringLookup.resolve("")
            }
        }


        // Both buttons are debounced, so a quick double tap fires the listener once; the callback
        // runs before dismissCurrent clears the reference.
        ClickUtils.applySingleDebouncing(viewBinding.tv1) {
            callback.onCancel()
            dismissCurrent()
        }

        ClickUtils.applySingleDebouncing(viewBinding.tv2) {
            callback.onConfirm()
            dismissCurrent()
        }
    }

    companion object {

        // Only one instance of this dialog is kept on screen at a time
        private var weakDialog: WeakReference<BasePopupView>? = null

        fun dismissCurrent() {
            if (weakDialog == null) return
            // A popup that has already been collected yields null from get() and is skipped, but
            // the reference is still cleared.
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }

        fun showDialog(context: Context, gameRequest: GameContainer, type: Int, callback: DialogListener) {
            if (weakDialog != null) {
                dismissCurrent()
            }

            val currentPopupView = GameSpeedPass5Dialog(context, gameRequest, type, callback)

            // Back press and outside taps are disabled, so only tv1, tv2 or an outside call to
            // dismissCurrent can close the popup.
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
