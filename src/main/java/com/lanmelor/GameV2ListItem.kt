/*
 * List item for a GameV2Bean whose type, defaulting to 1, is tested by isTypeOne and isTypeTwo.
 */
package com.lanmelor

import com.daltatix.yhyyb.bean.GameV2Bean

data class GameV2ListItem(
    val bean: GameV2Bean,
    val type: Int = 1,
    override val itemType: Int = 0,
) : BaseItem2() {

    fun isTypeTwo(): Boolean {
        return type == 2
    }

    fun isTypeOne(): Boolean {
        return type == 1
    }
}
