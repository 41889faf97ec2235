/*
 * Resumes a coroutine waiting on search results with the SettingsHolder on success, or with null
 * when the call fails.
 */
package com.daltatix.yhyyb.home.outside_jump.search

import com.lanmelor.SettingsHolder
import com.lanmelor.ResultCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class SearchResultCallback(private val continuation: Continuation<SettingsHolder?>) : ResultCallback<SettingsHolder?> {
    override fun onResult(success: Boolean, data: SettingsHolder?, code: String?, message: String?) {
        continuation.resume(if (success) data else null)
    }
}
