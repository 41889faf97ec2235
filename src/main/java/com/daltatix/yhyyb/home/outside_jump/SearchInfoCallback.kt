/*
 * Resumes a coroutine with the SearchData when the call succeeds, and with null otherwise,
 * ignoring the code and message.
 */
package com.daltatix.yhyyb.home.outside_jump

import com.lanmelor.SearchData
import com.lanmelor.ResultCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class SearchInfoCallback(private val continuation: Continuation<SearchData?>) : ResultCallback<SearchData?> {
    override fun onResult(success: Boolean, data: SearchData?, code: String?, message: String?) {
        continuation.resume(if (success) data else null)
    }
}
