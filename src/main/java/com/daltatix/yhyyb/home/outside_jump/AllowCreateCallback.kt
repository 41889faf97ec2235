/*
 * Resumes a coroutine waiting for a PermissionResult. A successful non-null result resumes it
 * normally. Anything else resumes it with an IllegalStateException carrying the server message,
 * which may be null.
 */
package com.daltatix.yhyyb.home.outside_jump

import com.lanmelor.PermissionResult
import com.lanmelor.ResultCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class AllowCreateCallback(private val continuation: Continuation<PermissionResult>) : ResultCallback<PermissionResult?> {
    override fun onResult(success: Boolean, data: PermissionResult?, code: String?, message: String?) {
        if (success && data != null) {
            continuation.resume(data)
        } else {
            continuation.resumeWithException(IllegalStateException(message))
        }
    }
}
