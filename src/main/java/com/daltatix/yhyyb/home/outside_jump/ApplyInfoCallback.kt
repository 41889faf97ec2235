/*
 * Resumes a waiting coroutine with the ApplyInfoRequest on success, or with null on failure, so
 * callers must handle null.
 */
package com.daltatix.yhyyb.home.outside_jump

import com.lanmelor.ApplyInfoRequest
import com.lanmelor.ResultCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class ApplyInfoCallback(private val continuation: Continuation<ApplyInfoRequest?>) : ResultCallback<ApplyInfoRequest?> {
    override fun onResult(success: Boolean, data: ApplyInfoRequest?, code: String?, message: String?) {
        continuation.resume(if (success) data else null)
    }
}
