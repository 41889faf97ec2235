/*
 * Bridges a GameV2SearchInfoBean callback to a coroutine. A successful result is passed on; a
 * failed one becomes null without its code or message.
 */
package com.daltatix.yhyyb.home.search

import com.daltatix.yhyyb.bean.GameV2SearchInfoBean
import com.lanmelor.ResultCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class SearchInfoCallback(private val continuation: Continuation<GameV2SearchInfoBean?>) : ResultCallback<GameV2SearchInfoBean?> {
    override fun onResult(success: Boolean, data: GameV2SearchInfoBean?, code: String?, message: String?) {
        continuation.resume(if (success) data else null)
    }
}
