/*
 * Turns a Description callback into a coroutine resume: success passes the data through, and
 * failure passes null.
 */
package com.daltatix.yhyyb.home.outside_jump

import com.lanmelor.Description
import com.lanmelor.ResultCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class GuildsConfigCallback(private val continuation: Continuation<Description?>) : ResultCallback<Description?> {
    override fun onResult(success: Boolean, data: Description?, code: String?, message: String?) {
        continuation.resume(if (success) data else null)
    }
}
