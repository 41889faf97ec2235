package com.lanmelor

/** An item of a multi-type game list: its [type] picks the provider that draws it. */
abstract class BaseItem {
    abstract val type: Int
}

/** [BaseItem] under the names some list items use. */
typealias BaseMultiItem = BaseItem
typealias GameCenterListItem = BaseItem
