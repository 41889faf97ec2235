/*
 * Item type holder, 1 by default; getType returns itemType unchanged.
 */
package com.lanmelor

data class ViewType(
    override val itemType: Int = 1
) : BaseItemType() {

    fun getType(): Int = itemType
}
