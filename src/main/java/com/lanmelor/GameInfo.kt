package com.lanmelor

data class GameInfo(val gameAppId: String, 
    val gameName: String
) {
    companion object {
        fun create(gameAppId: String, gameName: String) = GameInfo(gameAppId, gameName)
    }
}
