package com.lanmelor

import com.daltatix.yhyyb.bean.GameV2CategoryBean

/**
 * 游戏分类组数据类
 * @property data 分类列表
 */
data class GameCategoryGroup(
    override val type: Int = 6,
    val data: List<GameV2CategoryBean> = emptyList()
) : BaseItem()
