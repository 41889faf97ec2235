/*
 * Resumes the suspended caller with the GuildListData on success. A failure becomes null, which
 * looks the same as a success that carries null.
 */
package com.daltatix.yhyyb.home.outside_jump

import com.lanmelor.GuildListData
import com.lanmelor.ResultCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class GuildListCallback(private val continuation: Continuation<GuildListData?>) : ResultCallback<GuildListData?> {
    override fun onResult(success: Boolean, data: GuildListData?, code: String?, message: String?) {
        continuation.resume(if (success) data else null)
    }
}
