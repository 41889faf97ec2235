/*
 * Binder stub forwarding each non-null progress value and the final result to a ResponseCallback;
 * a null result becomes a complete() call without an argument.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import com.lanmelor.ResponseCallback
import com.lanmelor.TaskCallback

class LoadAdViewCallback(private val callback: ResponseCallback) : TaskCallback.Stub() {

    override fun setProgressData(value: String?) {
        value?.let { callback.setProgressData(it) }
    }

    override fun complete(retValue: String?) {
        retValue?.let {
            callback.complete(it)
        } ?: callback.complete()
    }
}

// A video question answers as an ad view does.
typealias VideoQuestionListenerCallback = LoadAdViewCallback
