package com.lanmelor

/** The image-list items of the outside-jump game lists are [MultiItemEntity]s. */
typealias BaseImgItem = MultiItemEntity
typealias ContentListItem = MultiItemEntity
