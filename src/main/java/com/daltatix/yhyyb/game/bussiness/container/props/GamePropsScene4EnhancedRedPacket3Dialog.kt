/*
 * Specialises GamePropsScene4EnhancedRedPacketDialog for the variant passed as 3 to its
 * constructor. The popup appears with a scale-and-fade animation and cannot be closed by back
 * press or outside taps. The companion keeps one instance behind a weak reference: show dismisses
 * any earlier one, and isShowing reports whether a reference is stored. hide closes the popup
 * through Companion.dismiss so that the stored reference is cleared, and the request and receive
 * hooks add nothing here.
 */
package com.daltatix.yhyyb.game.bussiness.container.props

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.lanmelor.PropsSceneParams
import com.lanmelor.GameContainer
import com.lanmelor.RewardInfo
import com.lanmelor.StringDecoder
import java.lang.ref.WeakReference

@SuppressLint("ViewConstructor")
class GamePropsScene4EnhancedRedPacket3Dialog(
    context: Context,
    gameContainer: GameContainer,
    level: Int,
    propsSceneParams: PropsSceneParams,
    rewardInfo: RewardInfo,
    callback: GamePropsScene4EnhancedRedPacketDialog.RewardCallback
) : GamePropsScene4EnhancedRedPacketDialog(
    context,
    3,
    gameContainer,
    level,
    propsSceneParams,
    rewardInfo,
    callback
) {
    companion object {
        private var weakDialog: WeakReference<BasePopupView>? = null

        /**
         * Checks only whether a reference is stored; the result stays true until dismiss runs,
         * whatever the popup's own state.
         */
        fun isShowing(): Boolean {
            return weakDialog != null
        }

        fun show(
            context: Context,
            gameContainer: GameContainer,
            level: Int,
            propsSceneParams: PropsSceneParams,
            rewardInfo: RewardInfo,
            callback: GamePropsScene4EnhancedRedPacketDialog.RewardCallback
        ) {
            // Replacing an open dialog keeps at most one dialog of this variant on screen.
            if (weakDialog != null) {
                dismiss()
            }
            weakDialog = WeakReference(
                XPopup.Builder(context)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .shadowBgColor(Color.parseColor(StringDecoder.lookupText("")))
                    .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                    .asCustom(
                        GamePropsScene4EnhancedRedPacket3Dialog(
                            context,
                            gameContainer,
                            level,
                            propsSceneParams,
                            rewardInfo,
                            callback
                        )
                    )
                    .show()
            )
        }

        fun dismiss() {
            if (weakDialog == null) return
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }
    }

    /**
     * Overrides the base class's start animation name with a decoded text.
     */
    override fun startLottieAnimName(): String {
        return StringDecoder.lookupText("")
    }

    /**
     * Closing through Companion.dismiss clears weakDialog, so isShowing turns false and a later
     * show does not try to dismiss a stale popup.
     */
    override fun hide() {
        Companion.dismiss()

    }

    /**
     * Empty overrides: this variant adds no behaviour to these base hooks.
     */
    override fun onRequestUIShow() {
    }

    override fun onRequestBtnClick() {

    }

    override fun onReceiveUIShow() {
    }

    override fun onReceiveProps() {

    }

}
