package com.lanmelor

import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk

/** The token the game process puts in the signed common header: the host's. */
object ProcessInfo {
    fun getProcessToken(): String = GameBusinessSdk.getHostToken()
}
