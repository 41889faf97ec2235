package com.lanmelor

/**
 * 简单的类型化 Item2 实现
 */
data class TypedItem2(private val itemType: Int = 1) : BaseItem2() {
    override fun getItemType(): Int = itemType
    fun currentItemType(): Int = getItemType()
}
