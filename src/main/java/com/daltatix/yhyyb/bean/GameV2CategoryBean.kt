package com.daltatix.yhyyb.bean

import androidx.annotation.Keep

/**
 *  游戏页分类项
 */
@Keep
data class GameV2CategoryBean(
    val name: String = "",
    val type: Int = 0,//分类类型
    val imgUrl: String = "",//显示图标
)
