/*
 * Wraps a GameV2CenterBean as a list item whose type defaults to 2.
 */
package com.lanmelor

import com.daltatix.yhyyb.bean.GameV2CenterBean

data class GameV2CenterItem(
    override val type: Int = 2,
    val bean: GameV2CenterBean,
) : GameCenterListItem()
