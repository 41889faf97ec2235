/*
 * Shows scene 1 of the enhanced red packet props dialog, passing 1 to
 * GamePropsScene4EnhancedRedPacketDialog and leaving its four receive/request hooks empty. The
 * companion tracks at most one shown instance of this class through a weak reference. Show
 * dismisses any tracked popup before building a new one, and hide goes through dismissCurrent so
 * the popup closes and the reference is cleared together.
 */
package com.daltatix.yhyyb.game.bussiness.container.props

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.lanmelor.PropsSceneParams
import com.lanmelor.RewardInfo
import com.lanmelor.GameContainer
import com.lanmelor.StringLookup
import java.lang.ref.WeakReference

@SuppressLint("ViewConstructor")
class GamePropsScene4EnhancedRedPacket1Dialog(
    context: Context,
    container: GameContainer,
    position: Int,
    config: PropsSceneParams,
    reward: RewardInfo,
    callback: GamePropsScene4EnhancedRedPacketDialog.RewardCallback
) : GamePropsScene4EnhancedRedPacketDialog(context, 1, container, position, config, reward, callback) {

    override fun startLottieAnimName() = StringLookup.lookupText("")

    override fun onCreate() {
        super.onCreate()
    }

    override fun hide() {
        Companion.dismissCurrent()
    }

    override fun onReceiveUIShow() {

    }

    override fun onReceiveProps() {

    }

    override fun onRequestUIShow() {

    }

    override fun onRequestBtnClick() {

    }

    companion object {
        /**
         * Weak so the companion does not keep the popup or its context alive. If the popup is
         * collected, get() yields null while the field stays set.
         */
        private var weakDialog: WeakReference<BasePopupView>? = null
        fun dismissCurrent() {
            if (weakDialog == null) return
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }
        /**
         * Tests only whether a reference is held, not whether the popup is still on screen.
         */
        fun isShowing() = weakDialog != null

        fun show(context: Context, container: GameContainer, position: Int, config: PropsSceneParams, reward: RewardInfo, callback: GamePropsScene4EnhancedRedPacketDialog.RewardCallback) {
            if (isShowing()) dismissCurrent()
            weakDialog = GamePropsScene4EnhancedRedPacket1Dialog(
                context, container, position, config, reward, callback
            ).let {
                XPopup.Builder(context)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .shadowBgColor(Color.parseColor(StringLookup.lookupText("")))
                    .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                    .asCustom(it)
                    .show()
            }.let { WeakReference(it) }
        }

    }
}
