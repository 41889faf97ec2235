package com.daltatix.yhyyb.game.bussiness.container.event

import com.lanmelor.AppLog
import com.lanmelor.StringLookup
import com.lanmelor.jf6
import org.koin.java.KoinJavaComponent

fun getGameEventQueue(gameContainerTag: String): GameEventQueue? {
    val gameEventQueue = KoinJavaComponent.getKoin().H(gameContainerTag)?.p(
        GameEventQueue::class, null) {
        jf6.b(gameContainerTag)
    }
    if (gameEventQueue == null) {
        AppLog.info(StringLookup.decode(""))
    }
    return gameEventQueue
}
