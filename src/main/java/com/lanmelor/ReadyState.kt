package com.lanmelor

import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk

/** Whether the host app has started the game SDK, so that the game may call into it. */
object ReadyState {
    @JvmStatic
    fun getInstance(): ReadyState = this

    fun isReady(): Boolean = GameBusinessSdk.isHostReady()
}
