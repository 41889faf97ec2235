/*
 * Fetches the GameEventQueue from the Koin scope named by the container tag, passing the tag as
 * its parameter; it logs and returns null when the scope or instance is missing.
 */
package com.daltatix.yhyyb.game.bussiness.container.event

import com.lanmelor.Logger
import com.lanmelor.StringLookup
import org.koin.core.parameter.parametersOf
import org.koin.java.KoinJavaComponent

fun getGameEventQueue(gameContainerTag: String): GameEventQueue? {
    val gameEventQueue = KoinJavaComponent.getKoin().getScopeOrNull(gameContainerTag)?.getOrNull<GameEventQueue>(
        GameEventQueue::class, null) {
        parametersOf(gameContainerTag)
    }
    if (gameEventQueue == null) {
        Logger.info(StringLookup.decode(""))
    }
    return gameEventQueue
}
