/*
 * Handles the answer to a dialog about a game's stored data. Cancelling resumes the launch through
 * the bridge proxy with the same room config. Confirming does not launch: it clears the game's
 * MMKV store, opened by game key, and posts a GameInfo event on EventBus.
 */
package com.daltatix.yhyyb.game.bussiness.container

import com.lanmelor.DialogListener
import org.greenrobot.eventbus.EventBus
import com.lanmelor.GameInfo
import com.lanmelor.MmkvHelper
import com.lanmelor.GameContainer
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk

internal class ClearGameDataListener(
    private val game: GameContainer, private val proxy: GameContainerBridgeInterfaceProxy,
    private val config: GameContainer.RoomConfig
) : DialogListener {

    override fun onDismiss() {

    }

    override fun onCancel() {
        super.onCancel()
        proxy.startGame(game, config)
    }

    override fun onConfirm() {
        MmkvHelper.openMmkvWithPrefix(
            GameBusinessSdk.application, game.key, StringLookup.lookupText("")
        ).clear()
        EventBus.getDefault().post(GameInfo(game.key, game.label))
    }
}
