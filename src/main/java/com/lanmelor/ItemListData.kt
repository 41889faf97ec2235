/*
 * List item of game entries, with type 0 and an empty list by default.
 */
package com.lanmelor

import com.daltatix.yhyyb.bean.GameV2Bean

data class ItemListData(
    override val type: Int = 0,
    val data: List<GameV2Bean> = listOf()
) : BaseItem()
