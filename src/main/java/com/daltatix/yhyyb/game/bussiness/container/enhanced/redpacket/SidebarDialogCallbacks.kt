package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.content.Context
import com.lanmelor.DialogListener
import com.daltatix.yhyyb.game.bussiness.container.props.GameAdCardPropsUseDialog

/** After cash is converted, the sidebar shows the new balance. */
internal class ConvertCashCallback(
    private val context: Context,
    private val sidebar: GameEnhancedRedPacketSidebar
) : DialogListener {
    override fun onConfirm() {
        sidebar.refreshOnRedeemSuccess()
    }

    override fun onCancel() {
    }
}

/** After a code is redeemed, the sidebar shows the new balance. */
internal class RedeemCodeCallback(
    private val sidebar: GameEnhancedRedPacketSidebar
) : GameEnhancedRedPacketRedeemCodeDialog.OnRedeemListener {
    override fun onRedeemed() {
        sidebar.refreshOnRedeemSuccess()
    }
}

/** After an ad card is used, the sidebar reloads its list (the props shown change). */
internal class PropsUseCallback(
    private val sidebar: GameEnhancedRedPacketSidebar
) : GameAdCardPropsUseDialog.AdCardUseCallback {
    override fun onUseSuccess(levelIndexKeep: Long) {
        sidebar.initialRefresh()
    }

    override fun onConfirm() {
    }

    override fun onCancel() {
    }
}
