package com.daltatix.yhyyb.game.bussiness.container

import com.lanmelor.DialogListener
import com.lanmelor.GameContainer

/** The speed-pass intro: practice or start, both go on to start the game. */
internal class SpeedPassListener(
    private val config: GameContainer.RoomConfig,
    private val proxy: GameContainerBridgeInterfaceProxy,
    private val game: GameContainer
) : DialogListener {

    override fun onConfirm() {
        proxy.startGame(game, config)
    }

    override fun onCancel() {
        proxy.startGame(game, config)
    }
}
