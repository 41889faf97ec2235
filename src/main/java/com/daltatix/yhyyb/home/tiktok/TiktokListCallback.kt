/*
 * Resumes a coroutine with the response's video list and ignores the success flag. A null response
 * or a missing list gives an empty list instead.
 */
package com.daltatix.yhyyb.home.tiktok

import com.lanmelor.VideoEntry
import com.lanmelor.VideoListResponse
import com.lanmelor.ResultCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class TiktokListCallback(private val continuation: Continuation<List<VideoEntry>>) : ResultCallback<VideoListResponse?> {
    override fun onResult(success: Boolean, data: VideoListResponse?, code: String?, message: String?) {
        continuation.resume(data?.videoList ?: emptyList())
    }
}
