/*
 * Loads game category tabs and publishes them through categoryLiveData. requestCategory wraps the
 * callback of TaskApi.fetchCategories in suspendCoroutine inside viewModelScope. A failure is
 * logged and gives an empty list, and so does a null result or tabList. Each request that
 * completes therefore posts a list, possibly empty.
 */
package com.daltatix.yhyyb.home.game_list_v2.more

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanmelor.GameResultCallback
import com.lanmelor.Logger2
import com.lanmelor.StringLookup
import com.lanmelor.TaskApi
import com.daltatix.yhyyb.bean.GameV2CategoryBean
import com.daltatix.yhyyb.bean.GameV2CategoryResBean
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class GameListMoreVM : ViewModel() {

    val categoryLiveData = MutableLiveData<List<GameV2CategoryBean>>()

    /**
     * 初始化 Tab 数据
     */
    fun requestCategory() {
        this.viewModelScope.launch {
            // Each branch of onResult resumes exactly once; resuming the same continuation twice
            // would throw IllegalStateException.
            val list = suspendCoroutine<List<GameV2CategoryBean>> { c ->
                TaskApi.fetchCategories(
                    object : GameResultCallback<GameV2CategoryResBean?> {
                        override fun onResult(
                            success: Boolean, result: GameV2CategoryResBean?, errCode: String?,
                            message: String?
                        ) {
                            if (!success) {
                                Logger2.log(
                                    StringLookup.lookupText(""),
                                    StringLookup.lookupText("") + message
                                )
                                c.resume(emptyList())
                                return
                            }
                            val tabList = result?.tabList ?: emptyList()
                            c.resume(tabList)
                        }

                    }
                )

            }
            // Wraps the list in a new ArrayList before setting value, which runs on the main
            // dispatcher of viewModelScope.
            categoryLiveData.value = ArrayList(list)
        }
    }
}
