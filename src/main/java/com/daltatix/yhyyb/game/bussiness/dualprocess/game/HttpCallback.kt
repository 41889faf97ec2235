/*
 * Binder stub that hands only the final result of a call to a ResponseCallback. Progress reports
 * are discarded, a non-null result is passed on unchanged, and a null one becomes a complete()
 * call with no argument.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import com.lanmelor.ResponseCallback
import com.lanmelor.TaskCallback

class HttpCallback(private val callback: ResponseCallback) : TaskCallback.Stub() {

    /**
     * Progress is dropped here, whereas LoadAdViewCallback and DisplayVideoAdCallback forward it.
     */
    override fun setProgressData(value: String?) {}
    override fun complete(retValue: String?) {
        retValue?.let {
            callback.complete(it)
        } ?: callback.complete()
    }
}

// The other calls whose answer is handed on as it is: the one callback under the names their callers use.
typealias AchievementTaskCallback = HttpCallback
typealias BindAliPayCallback = HttpCallback
typealias BindWechatCallback = HttpCallback
typealias CanFreeBannerAdCallback = HttpCallback
typealias CanFreeInsertAdCallback = HttpCallback
typealias CanFreeVideoAdCallback = HttpCallback
typealias CheckAntiAddictionPageCallback = HttpCallback
typealias CourtyardBuildInfoCallback = HttpCallback
typealias CpBallActionCallback = HttpCallback
typealias CpBallIndexCallback = HttpCallback
typealias DailyTaskCallback = HttpCallback
typealias GameHomeInfoCallback = HttpCallback
typealias IngotWithdrawCallback = HttpCallback
typealias IngotWithdrawHomeInfoCallback = HttpCallback
typealias LotteryWithdrawInfoCallback = HttpCallback
typealias ModifyUserCoinCallback = HttpCallback
typealias PostHttpCallback = HttpCallback
typealias PreloadAdCallback = HttpCallback
typealias ProductConfigCallback = HttpCallback
typealias QueryBackupDataCallback = HttpCallback
typealias RewardCallback = HttpCallback
typealias SyncStageEnterCallback = HttpCallback
typealias SyncStageLeaveCallback = HttpCallback
typealias SyncTaskBeginCallback = HttpCallback
typealias SyncTaskCallback = HttpCallback
typealias UserCoinCallback = HttpCallback
typealias UserInfoCallback = HttpCallback
typealias WithdrawAllCallback = HttpCallback
typealias WithdrawCallback = HttpCallback
typealias WithdrawHomeInfoCallback = HttpCallback
/**
 * Like every alias above, this is the very same type as HttpCallback. Code expecting one name
 * therefore accepts an instance built under any other, and is-checks cannot tell them apart.
 */
typealias WithdrawRecordCallback = HttpCallback
