package com.daltatix.yhyyb.game.bussiness.container

/**
 * Tells its listeners when an ad covers the game (pause) and when it is gone again (resume).
 */
class AdStateManager {

    interface AdStateListener {
        fun onAdOpened(adType: Int)
        fun onAdClosed(adType: Int)
    }

    private val listeners = mutableListOf<AdStateListener>()
    private var opened = false

    fun addListener(listener: AdStateListener) {
        listeners.add(listener)
    }

    fun pause() {
        opened = true
        listeners.toList().forEach { it.onAdOpened(0) }
    }

    fun resume() {
        if (!opened) return
        opened = false
        listeners.toList().forEach { it.onAdClosed(0) }
    }

    fun reset() {
        opened = false
        listeners.clear()
    }
}
