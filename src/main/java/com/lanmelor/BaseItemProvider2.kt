package com.lanmelor

import com.chad.library.adapter.base.provider.BaseItemProvider

/** The provider of one item type of the outside-jump game lists. */
typealias BaseItemProvider2 = BaseItemProvider<BaseImgItem>
