package com.daltatix.yhyyb.bean

import androidx.annotation.Keep

/**
 *  游戏版块页banner
 */
@Keep
data class GameV2BannerBean(
    val rotatingAreaList: List<GameV2Bean> = listOf(),
)
