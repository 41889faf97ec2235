/*
 * Resumes a waiting coroutine with the ClassifyInfo. On failure or null data it resumes with a new
 * default ClassifyInfo instead, so the caller never gets null.
 */
package com.daltatix.yhyyb.home.outside_jump

import com.lanmelor.ClassifyInfo
import com.lanmelor.ResultCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class ClassifyListCallback(private val continuation: Continuation<ClassifyInfo>) : ResultCallback<ClassifyInfo?> {
    override fun onResult(success: Boolean, data: ClassifyInfo?, code: String?, message: String?) {
        continuation.resume(if (success && data != null) data else ClassifyInfo())
    }
}
