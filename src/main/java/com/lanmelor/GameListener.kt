package com.lanmelor

/** Hears the game SDK's state: its web core is ready, the sound options changed. */
interface GameListener {
    fun onInitialized(success: Boolean, cached: Boolean) {}

    fun onOptionsChanged(musicEnable: Boolean, soundEnable: Boolean) {}
}
