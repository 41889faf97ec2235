/*
 * Wraps a GameV2CenterBean as a list item whose type defaults to 4.
 */
package com.lanmelor

import com.daltatix.yhyyb.bean.GameV2CenterBean

data class GameCenterItem2(
    override val type: Int = 4, val gameV2CenterBean: GameV2CenterBean
) : BaseItem() {}
