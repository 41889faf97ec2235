/*
 * Binds a GameV2CenterBean to a list item whose type defaults to 3.
 */
package com.lanmelor

import com.daltatix.yhyyb.bean.GameV2CenterBean

data class GameCenterItem(override val type: Int = 3, 
    val bean: GameV2CenterBean
) : BaseItem()
