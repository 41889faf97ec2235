/*
 * Resumes a waiting coroutine with the GameV2CenterBean on success and with null on failure,
 * dropping the error code and message.
 */
package com.daltatix.yhyyb.home.search

import com.daltatix.yhyyb.bean.GameV2CenterBean
import com.lanmelor.ResultCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class GameCenterCallback(private val continuation: Continuation<GameV2CenterBean?>) : ResultCallback<GameV2CenterBean?> {
    override fun onResult(success: Boolean, data: GameV2CenterBean?, code: String?, message: String?) {
        continuation.resume(if (success) data else null)
    }
}
