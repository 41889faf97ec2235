/*
 * Loads the game category list and publishes it to classificationLiveData, with each entry paired
 * with a selected flag. requestCategoryList launches in viewModelScope and suspends on the
 * callback-based TaskApi.fetchClassification until its callback resumes it. It then maps the list
 * and assigns the LiveData from that coroutine.
 */
package com.daltatix.yhyyb.home.classification

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanmelor.ResultCallback
import com.lanmelor.SelectableClassification
import com.lanmelor.TaskApi
import com.daltatix.yhyyb.bean.GameV2ClassificationBean
import com.daltatix.yhyyb.bean.GameV2ClassificationResBean
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class GameClassificationViewModel : ViewModel() {

    val classificationLiveData = MutableLiveData<List<SelectableClassification>>()

    // defaultId 为 -1 时选中第一个，否则选中 id 与 defaultId 相同的分类
    fun requestCategoryList(defaultId: Int) {
        viewModelScope.launch {
            // The callback resumes with the bean list whatever success says. A failed call or null
            // data yields an empty list, so observers get an empty list rather than no update.
            val categoryList = suspendCoroutine<List<GameV2ClassificationBean>> { continuation ->
                TaskApi.fetchClassification(object : ResultCallback<GameV2ClassificationResBean?> {
                    override fun onResult(success: Boolean, data: GameV2ClassificationResBean?, code: String?, message: String?) {
                        continuation.resume(data?.categoryList ?: emptyList())
                    }
                })
            }
            // Example: with ids [5, 8, 9], defaultId -1 selects only index 0 and defaultId 8
            // selects only the second entry. defaultId 7 matches nothing, so no entry is selected.
            val asFlow = categoryList.mapIndexed { index, gameV2ClassificationBean ->
                SelectableClassification(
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
