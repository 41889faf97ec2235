/*
 * Every GameCallback method is implemented by fanning out to no-op hooks, so a page overrides only
 * the hooks it needs. onError feeds one hook; each of the other five calls two in turn, with its
 * arguments unchanged. For example, onGameState(true, false, false, true, "x") gives
 * onRewardStateChanged canReward and isAutoPass true, and gives onDialogStateChanged hasFirst and
 * hasRedpacket true.
 */
package com.lanmelor

/**
 * The app-dialog notifications as the game pages hear them. The two pages (container and
 * dual-process) name the same six notifications differently; each name hears its GameCallback call.
 */
interface GameSdkCallback : GameCallback {
    fun onLuckyUser(show: Boolean, tag: String) {}
    fun onLuckyUserChanged(isLuckyUser: Boolean, bridgeInterfaceImp: String) {}
    fun onRewardProgress(progress: Double, tag: String) {}
    fun onProgressChanged(progress: Double, bridgeInterfaceImp: String) {}
    fun onRetryRequested(retry: Boolean, tag: String) {}
    fun onTagReceived(tag: String) {}
    fun onEmptyEvent(bridgeInterfaceImp: String) {}
    fun onResumeRequested() {}
    fun onAccountChanged() {}
    fun onRewardStateChanged(canReward: Boolean, isFinish: Boolean, isAutoStart: Boolean, isAutoPass: Boolean, tag: String) {}
    fun onDialogStateChanged(hasFirst: Boolean, hasReward: Boolean, hasNewUserReward: Boolean, hasRedpacket: Boolean, bridgeInterfaceImp: String) {}

    /**
     * Overriding one of these GameCallback methods instead of its hooks skips both of the hooks it
     * would have called.
     */
    override fun onStatus(running: Boolean, message: String) {
        onLuckyUser(running, message)
        onLuckyUserChanged(running, message)
    }

    override fun onProgress(progress: Double, message: String) {
        onRewardProgress(progress, message)
        onProgressChanged(progress, message)
    }

    override fun onError(code: Boolean, message: String) = onRetryRequested(code, message)

    override fun onMessage(message: String) {
        onTagReceived(message)
        onEmptyEvent(message)
    }

    override fun onClosed() {
        onResumeRequested()
        onAccountChanged()
    }

    override fun onGameState(musicOn: Boolean, soundOn: Boolean, vibrationOn: Boolean, isGameRunningState: Boolean, seId: String) {
        onRewardStateChanged(musicOn, soundOn, vibrationOn, isGameRunningState, seId)
        onDialogStateChanged(musicOn, soundOn, vibrationOn, isGameRunningState, seId)
    }
}
