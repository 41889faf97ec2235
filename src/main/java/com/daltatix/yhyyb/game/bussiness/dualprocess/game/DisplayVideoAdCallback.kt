/*
 * Binder stub relaying an ad call's progress and result to a ResponseCallback; null progress is
 * dropped, and a null result completes without an argument.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import com.lanmelor.ResponseCallback
import com.lanmelor.TaskCallback

class DisplayVideoAdCallback(
    private val callback: ResponseCallback,
    private val imp: WebBridgeInterfaceImp
) : TaskCallback.Stub() {

    override fun setProgressData(value: String?) {
        value?.let {
            callback.setProgressData(it)
            // Each progress value also goes to try2ScreenCheck.
            imp.try2ScreenCheck(it)
        }
    }

    override fun complete(retValue: String?) {
        retValue?.let {
            callback.complete(it)
        } ?: callback.complete()
    }
}

// Loading an ad answers as showing one does.
typealias LoadAdCallback = DisplayVideoAdCallback
