package com.daltatix.yhyyb.home.tiktok

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanmelor.ApiRequests
import com.lanmelor.GameLikeInfo
import com.lanmelor.Logger2
import kotlinx.coroutines.launch
import kotlin.coroutines.suspendCoroutine

class TiktokViewModel : ViewModel() {
    val tiktokListLiveData = MutableLiveData<List<GameLikeInfo>>()

    fun fetchTiktokList() {
        viewModelScope.launch {
            val result = suspendCoroutine<List<GameLikeInfo>> { continuation ->
                ApiRequests.fetchTk(TiktokListCallback(continuation))
            }
            tiktokListLiveData.value = result
        }
    }

    fun tiktokLikeOrCancel(sk: GameLikeInfo, position: Int) {
        ApiRequests.updateUserField(sk) { shouldHide,isSuccess,feeds,status ->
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
