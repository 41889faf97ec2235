/*
 * Hands a RecordId result back to a suspended coroutine, or null whenever the call did not
 * succeed.
 */
package com.daltatix.yhyyb.home.outside_jump

import com.lanmelor.RecordId
import com.lanmelor.ResultCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class MineGuildsInfoCallback(private val continuation: Continuation<RecordId?>) : ResultCallback<RecordId?> {
    override fun onResult(success: Boolean, data: RecordId?, code: String?, message: String?) {
        continuation.resume(if (success) data else null)
    }
}
