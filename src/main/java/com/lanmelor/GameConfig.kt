package com.lanmelor

/**
 * The host app's side of GameBusinessSdk: its callbacks (GameHostCallbacks), the host state that
 * updateHostState hands in, and what the host tells the game about itself and its sound settings.
 */
class GameConfig {
    private var adHandler: GameHostCallbacks? = null
    private var hostValue: String? = null
    private var hostFlag: Boolean = false

    fun setAdListener(listener: GameHostCallbacks) { adHandler = listener }
    fun getAdHandler(): GameHostCallbacks? = adHandler

    fun setHostValue(value: String) { hostValue = value }
    fun setHostFlag(flag: Boolean?) { hostFlag = flag == true }

    fun getHostId(): String? = AppContext.getUserId()
    fun getHostVersion(): Int? = BuildInfo.versionCode
    fun getProcessName(): String? = AppContext.currentProcessName()
    fun isReady(): Boolean = hostFlag
    fun getHostToken(): String? = hostValue

    fun isMusicEnabled(): Boolean = true
    fun isSoundEnabled(): Boolean = true
    fun isVibrationEnabled(): Boolean = true
}
