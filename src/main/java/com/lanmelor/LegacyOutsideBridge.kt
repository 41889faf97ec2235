package com.lanmelor

import com.daltatix.yhyyb.game.bussiness.container.bridge.OutsideGameBridge

/** The outside-game bridge used when the host turns the bridge on: the base bridge's handling as it is, free ads included. */
class LegacyOutsideBridge(
    container: GameContainer,
    name: String,
    listener: OutsideGameBridge.OutsideGameListener
) : OutsideGameBridge(container, name, listener) {

    override fun isFreeAdEnabled(): Boolean = true
}
