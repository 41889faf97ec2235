package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import kotlinx.coroutines.flow.FlowCollector

/** The main process sent the game's url: load it into the web view. */
internal class LoadUrlCollector(private val fragment: GameProcessFragment) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        fragment.loadUrl(value)
    }
}
