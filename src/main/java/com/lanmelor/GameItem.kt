/*
 * Wraps a GameV2Bean as an Item with a type defaulting to 1.
 */
package com.lanmelor

import com.daltatix.yhyyb.bean.GameV2Bean

data class GameItem(
    private val bean: GameV2Bean,
    val type: Int = 1,
    override val itemType: Int = 0
) : Item() {

    val gameBean: GameV2Bean
        get() = bean

    /**
     * Any type but 1 or 2 fails both checks.
     */
    val isTypeTwo: Boolean
        get() = type == 2

    val isTypeOne: Boolean
        get() = type == 1
}
