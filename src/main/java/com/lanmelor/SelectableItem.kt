/*
 * Pairs a picture with a mutable checked flag, which starts out false.
 */
package com.lanmelor

data class SelectableItem(
    val item: PictureInfo,
    var checked: Boolean = false
)
