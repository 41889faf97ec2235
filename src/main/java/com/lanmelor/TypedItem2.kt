package com.lanmelor

/**
 * 简单的类型化 Item2 实现
 */
data class TypedItem2(override val itemType: Int = 1) : BaseItem2() {
    fun currentItemType(): Int = itemType
}
