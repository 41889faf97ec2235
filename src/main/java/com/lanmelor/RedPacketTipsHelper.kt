/*
 * Tracks the game container currently in use and holds reward tips to show later. attach stores
 * the container and registers with the default EventBus; release clears it and unregisters. Stored
 * tips are shown on the next app-front event and then dropped. report tags events with the
 * container's key and label, falling back to empty strings when none is attached.
 */
package com.lanmelor

import com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket.GameEnhancedRedPacketRewardTips
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RedPacketTipsHelper() {

    private var currentInfo: GameContainer? = null
    private var rewardTips: List<GameEnhancedRedPacketRewardTips.RewardItemType>? = null

    fun setRewardTips(rewardTips: List<GameEnhancedRedPacketRewardTips.RewardItemType>) {
        this.rewardTips = rewardTips
    }

    fun release() {
        currentInfo = null
        EventBus.getDefault().unregister(this)
    }

    fun getCurrentInfo(): GameContainer? {
        return currentInfo
    }

    fun report(event: String) {
        val key = currentInfo?.key ?: ""
        val label = currentInfo?.label ?: ""
        Logger.reportWithSource(event, key, label)
    }

    fun attach(container: GameContainer) {
        currentInfo = container
        // The check lets attach be called again for a new container without registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    // Shows pending reward tips once the app returns to the foreground
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAppFrontEvent(event: AppFrontEvent) {
        rewardTips?.let {
            GameEnhancedRedPacketRewardTips.show(it)
            // Clearing after showing means each stored list is shown once; a later setRewardTips
            // replaces any pending list.
            rewardTips = null
        }
    }
}
