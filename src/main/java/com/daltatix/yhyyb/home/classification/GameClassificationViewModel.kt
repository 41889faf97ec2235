package com.daltatix.yhyyb.home.classification

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanmelor.ClassificationItem
import com.lanmelor.GameRepository
import com.daltatix.yhyyb.bean.GameV2ClassificationBean
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class GameClassificationViewModel : ViewModel() {

    val classificationLiveData = MutableLiveData<List<ClassificationItem>>()

    // defaultId 为 -1 时选中第一个，否则选中 id 与 defaultId 相同的分类
    fun requestCategoryList(defaultId: Int) {
        viewModelScope.launch {
            val categoryList = suspendCoroutine<List<GameV2ClassificationBean>> { continuation ->
                GameRepository.requestCategoryList { list ->
                    continuation.resume(list)
                }
            }
            val asFlow = categoryList.mapIndexed { index, gameV2ClassificationBean ->
                ClassificationItem(
                    gameV2ClassificationBean,
                    if (defaultId == -1) {
                        index == 0
                    } else {
                        gameV2ClassificationBean.id == defaultId
                    })
            }
            classificationLiveData.value = asFlow
        }
    }
}
