package com.lanmelor

/**
 * 游戏道具位置信息
 */
data class GamePropsInfo(
    val gamePropsPos: List<CacheEntry> = emptyList()
) : BaseInfo(2)
