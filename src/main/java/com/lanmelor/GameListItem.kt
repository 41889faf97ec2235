package com.lanmelor

import com.daltatix.yhyyb.bean.GameV2Bean

/**
 * 游戏列表的 item
 */
data class GameListItem(
    override val type: Int = 9,
    val gameV2Bean: GameV2Bean,
) : BaseMultiItem()
