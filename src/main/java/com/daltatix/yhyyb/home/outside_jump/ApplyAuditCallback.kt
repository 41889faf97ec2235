/*
 * Bridges a ResultList callback to a suspended coroutine, resuming with the data on success and
 * with null on failure.
 */
package com.daltatix.yhyyb.home.outside_jump

import com.lanmelor.ResultList
import com.lanmelor.ResultCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class ApplyAuditCallback(private val continuation: Continuation<ResultList?>) : ResultCallback<ResultList?> {
    override fun onResult(success: Boolean, data: ResultList?, code: String?, message: String?) {
        continuation.resume(if (success) data else null)
    }
}
