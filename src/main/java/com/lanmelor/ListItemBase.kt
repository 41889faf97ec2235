package com.lanmelor

import com.chad.library.adapter.base.entity.MultiItemEntity

/** A row of a multi-type list; its type is [itemType], or [typeCode] where a row gives that. */
abstract class ListItemBase : MultiItemEntity {
    override val itemType: Int
        get() = typeCode()

    open fun typeCode(): Int = 0
}
