/*
 * Turns a result callback into a coroutine resume with the data. It ignores success, code and
 * message, so a failed call resumes with whatever data it carried.
 */
package com.daltatix.yhyyb.game.bussiness.activity.reset

import com.lanmelor.ApiClient
import com.lanmelor.GameResetResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class QueryCallback(private val continuation: Continuation<GameResetResponse?>) :
    ApiClient.ResultCallback<GameResetResponse?> {
    override fun onResult(success: Boolean, data: GameResetResponse?, code: String?, message: String?) {
        continuation.resume(data)
    }
}
