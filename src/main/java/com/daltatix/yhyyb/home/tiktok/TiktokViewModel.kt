/*
 * Holds the video feed for the tiktok screen. fetchTiktokList turns the callback-based TaskApi
 * list request into a suspending call and publishes the result through tiktokListLiveData.
 * tiktokLikeOrCancel sends a user-field update and only logs the response.
 */
package com.daltatix.yhyyb.home.tiktok

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanmelor.TaskApi
import com.lanmelor.VideoEntry
import com.lanmelor.Logger2
import kotlinx.coroutines.launch
import kotlin.coroutines.suspendCoroutine

class TiktokViewModel : ViewModel() {
    val tiktokListLiveData = MutableLiveData<List<VideoEntry>>()

    fun fetchTiktokList() {
        viewModelScope.launch {
            // The coroutine waits until TiktokListCallback resumes the continuation. Resuming it
            // twice throws IllegalStateException, and if it is never resumed the wait lasts until
            // viewModelScope is cancelled.
            val result = suspendCoroutine<List<VideoEntry>> { continuation ->
                TaskApi.fetchVideoList(TiktokListCallback(continuation))
            }
            // Setting value directly works because viewModelScope runs on the main dispatcher.
            tiktokListLiveData.value = result
        }
    }

    fun tiktokLikeOrCancel(video: VideoEntry, position: Int) {
        TaskApi.updateUserField(video) { shouldHide,isSuccess,feeds,status ->
            if (shouldHide) {
                Logger2.log(
                    "",
                    ""+feeds+" "+status+" "+position
                )
            } else {
                Logger2.log("",""+feeds+" "+status)
            }

        }
    }

}
