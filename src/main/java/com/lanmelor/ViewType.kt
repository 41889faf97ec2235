package com.lanmelor

data class ViewType(
    val itemType: Int = 1
) : BaseItemType() {
    
    override fun getType(): Int = itemType
}
