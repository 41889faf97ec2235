package com.daltatix.yhyyb.bean

import androidx.annotation.Keep

/**
 *  游戏的顶部分类
 */
@Keep
data class GameV2CategoryResBean(
    val tabList: List<GameV2CategoryBean> = listOf(),
)
