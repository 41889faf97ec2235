package com.lanmelor

import com.chad.library.adapter.base.entity.MultiItemEntity

/** An item of a list drawn by a BaseMultiItemQuickAdapter: its item type picks the layout. */
abstract class BaseItem2 : MultiItemEntity

/** [BaseItem2] under the names some list items use. */
typealias BaseItemType = BaseItem2
typealias ListItemBase = BaseItem2
typealias Item = BaseItem2
