/*
 * Delivers a GameActivityBean to a waiting coroutine on success, or null on failure, so the caller
 * handles both outcomes with one null check.
 */
package com.daltatix.yhyyb.home.outside_jump

import com.lanmelor.GameActivityBean
import com.lanmelor.ResultCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class SpeedPassCallback(private val continuation: Continuation<GameActivityBean?>) : ResultCallback<GameActivityBean?> {
    override fun onResult(success: Boolean, data: GameActivityBean?, code: String?, message: String?) {
        continuation.resume(if (success) data else null)
    }
}
