package com.lanmelor

data class ItemList(
    override val type: Int = 1,
    val items: List<StyleConfig2> = emptyList()
) : BaseItem()
