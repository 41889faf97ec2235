package com.lanmelor

/** Hears what the game process reports through GameBusinessSdk's notify* calls. */
interface GameCallback {
    fun onStatus(running: Boolean, message: String)
    fun onProgress(progress: Double, message: String)
    fun onError(code: Boolean, message: String)
    fun onMessage(message: String)
    fun onClosed()
    fun onGameState(musicOn: Boolean, soundOn: Boolean, vibrationOn: Boolean, isGameRunningState: Boolean, seId: String)
}
