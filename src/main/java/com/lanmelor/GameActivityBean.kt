/*
 * Serializable activity record with a picture URL, a game list and a show flag.
 */
package com.lanmelor

import com.daltatix.yhyyb.bean.GameV2Bean

@kotlinx.serialization.Serializable
data class GameActivityBean(
    val activityId: Long = -1,
    val picUrl: String = "",
    val gameList: List<GameV2Bean> = listOf(),
    val show:Int = 0
){
    /**
     * Only exactly 1 counts as shown; the default 0 means hidden.
     */
    fun isShown() :Boolean = show == 1
}
