package com.lanmelor

/** An entry of the outside-jump game lists; [type] picks its item provider. */
abstract class MultiItemEntity {
    abstract val type: Int
}
