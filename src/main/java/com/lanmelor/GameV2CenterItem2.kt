/*
 * List item carrying a GameV2CenterBean; its type defaults to 5.
 */
package com.lanmelor

import com.daltatix.yhyyb.bean.GameV2CenterBean

data class GameV2CenterItem2(
    override val type: Int = 5,
    val gameV2CenterBean: GameV2CenterBean,
) : BaseItem()
