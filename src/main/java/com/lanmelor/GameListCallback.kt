package com.lanmelor

import com.daltatix.yhyyb.bean.GameV2Bean

/** Clicks and exposures of the games in a home game list. */
interface GameListCallback {
    fun onMoreClick(position: Int)

    fun onItemClick(position: Int, bean: GameV2Bean)

    fun onItemExposure(position: Int, bean: GameV2Bean)
}
