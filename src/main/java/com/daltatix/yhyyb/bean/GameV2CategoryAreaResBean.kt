package com.daltatix.yhyyb.bean

import androidx.annotation.Keep

/**
 *  游戏列表
 */
@Keep
data class GameV2CategoryAreaResBean(
    val categoryList: List<GameV2CategoryAreaBean> = listOf(),
)
