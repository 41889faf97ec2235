package com.lanmelor

import com.chad.library.adapter.base.entity.MultiItemEntity

/** An item of the red-packet sidebar's list; [itemType] picks its layout. */
open class BaseInfo(override val itemType: Int) : MultiItemEntity

/** [BaseInfo] under the name some items use. */
typealias BaseResponse = BaseInfo
