/*
 * List entry that wraps a GameV2Bean, with item type 0 unless given.
 */
package com.lanmelor

import com.daltatix.yhyyb.bean.GameV2Bean

data class GameItem3(val gameBean: GameV2Bean, override val itemType: Int = 0) : ListItemBase()
