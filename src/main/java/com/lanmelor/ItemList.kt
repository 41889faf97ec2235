/*
 * Row item, type 1 by default, holding HistoryRecord entries, empty by default.
 */
package com.lanmelor

data class ItemList(
    override val type: Int = 1,
    val items: List<HistoryRecord> = emptyList()
) : BaseItem()
