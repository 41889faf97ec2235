/*
 * Holds the current VIP status, answers privilege checks from it, and posts a VipStatusChangeEvent
 * on the default EventBus when the status is updated, synced or a timer runs out. syncFromUser
 * copies the SDK's user info, and tick counts both millisecond timers down by 1000 per call.
 */
package com.lanmelor

import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import org.greenrobot.eventbus.EventBus

data class VipController(
    var vipInfo: GameContainer.VipStatus = GameContainer.VipStatus()
) {
    private fun postRefreshEvent() {
        EventBus.getDefault().post(VipStatusChangeEvent())
    }

    fun hasPrivilege(): Boolean {
        return isVipActive() || hasFreeAdTime()
    }

    fun isVipActive(): Boolean {
        // A VIP flag with time left still fails unless vipType is 1.
        return vipInfo.vip && vipInfo.leftTime > 0L && vipInfo.vipType == 1
    }

    fun hasFreeAdTime(): Boolean = vipInfo.remainFreeAdTime > 0L

    fun getVipType(): Int = vipInfo.vipType

    fun updateFreeAdTime(newTime: Long) {
        // Mutates the shared status object in place, so any holder of the same instance sees the
        // change.
        vipInfo.remainFreeAdTime = newTime
        postRefreshEvent()
    }

    fun updateVipInfo(newInfo: GameContainer.VipStatus) {
        vipInfo = newInfo
        postRefreshEvent()
    }

    fun syncFromUser() {
        // When the ad handler or its user info is null, the method returns early, keeps the old
        // status and posts nothing.
        val userInfo = GameBusinessSdk.getAdHandler()?.userInfo ?: return
        vipInfo = GameContainer.VipStatus(
                userInfo.remainFreeAdTime,
                userInfo.vip,
                userInfo.leftTime,
                userInfo.vipType
        )
        postRefreshEvent()
    }

    // Counts both timers down by one second; a refresh is posted only when one of them runs out.
    fun tick() {
        var changed = false
        val newLeft = vipInfo.leftTime - 1000L
        val newFree = vipInfo.remainFreeAdTime - 1000L

        if (vipInfo.vip) {
            if (newLeft <= 0L) {
                vipInfo.vip = false
                vipInfo.leftTime = 0L
                vipInfo.vipType = 0
                changed = true
            } else {
                vipInfo.leftTime = newLeft
            }
        }

        if (vipInfo.remainFreeAdTime > 0L) {
            if (newFree <= 0L) {
                vipInfo.remainFreeAdTime = 0L
                changed = true
            } else {
                vipInfo.remainFreeAdTime = newFree
            }
        }

        if (changed) {
            postRefreshEvent()
        }
    }

    fun replaceVipInfo(newInfo: GameContainer.VipStatus) {
        // Unlike updateVipInfo, posts no event, so listeners are not told of this swap.
        vipInfo = newInfo
    }
}
