package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import kotlinx.coroutines.flow.FlowCollector

/** The game went to the foreground (true) or the background (false): tell the game page. */
internal class GameLifecycleCollector(private val fragment: GameProcessFragment) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) fragment.notifyOnResume() else fragment.notifyOnPause()
    }
}
