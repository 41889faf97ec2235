/*
 * Resumes a coroutine with the PageResult on success, or with null on failure; the code and
 * message are dropped.
 */
package com.daltatix.yhyyb.home.outside_jump

import com.lanmelor.PageResult
import com.lanmelor.ResultCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class MApiCallback(private val continuation: Continuation<PageResult?>) : ResultCallback<PageResult?> {
    override fun onResult(success: Boolean, data: PageResult?, code: String?, message: String?) {
        continuation.resume(if (success) data else null)
    }
}
