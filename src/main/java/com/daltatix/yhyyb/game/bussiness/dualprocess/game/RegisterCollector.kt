package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import kotlinx.coroutines.flow.FlowCollector

/** The main process registered the game (its tag): bind the bridge service for it. */
internal class RegisterCollector(private val fragment: GameProcessFragment) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        fragment.isBusinessRegister = true
        fragment.bridgeInterfaceImp.bindGame(value)
    }
}
