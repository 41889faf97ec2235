package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import com.lanmelor.ResponseCallback
import com.lanmelor.TaskCallback

class WithdrawCallback(private val callback: ResponseCallback) : TaskCallback.Stub() {

    override fun setProgressData(value: String?) {}
    override fun complete(retValue: String?) {
        retValue?.let {
            callback.complete(it)
        } ?: callback.complete()
    }
}
