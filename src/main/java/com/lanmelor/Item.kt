package com.lanmelor

import com.chad.library.adapter.base.entity.MultiItemEntity

/** A row of the classification game list; its [itemType] picks the row's layout. */
abstract class Item : MultiItemEntity
