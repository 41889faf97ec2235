/*
 * Turns a callback-style join request into a coroutine result. Success with non-null data resumes
 * the waiting continuation with that EnterAudit. Any other outcome logs the message and resumes it
 * with an IllegalStateException carrying that message.
 */
package com.daltatix.yhyyb.home.outside_jump

import com.lanmelor.EnterAudit
import com.lanmelor.Logger2
import com.lanmelor.ResultCallback
import com.lanmelor.StringLookup
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class GuildsJoinCallback(private val continuation: Continuation<EnterAudit>) : ResultCallback<EnterAudit?> {
    override fun onResult(success: Boolean, data: EnterAudit?, code: String?, message: String?) {
        if (success && data != null) {
            continuation.resume(data)
        } else {
            Logger2.logError(StringLookup.lookupText(""), StringLookup.lookupText("") + message)
            continuation.resumeWithException(IllegalStateException(message))
        }
    }
}
