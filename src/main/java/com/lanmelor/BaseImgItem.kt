package com.lanmelor

/** An item of the outside-jump game lists; its [type] picks the provider that draws it. */
abstract class BaseImgItem {
    abstract val type: Int
}

typealias ContentListItem = BaseImgItem
