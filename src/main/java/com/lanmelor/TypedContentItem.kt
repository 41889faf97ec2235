/*
 * Wraps a ProductInfo as a content list item whose type defaults to 0.
 */
package com.lanmelor

data class TypedContentItem(
    override val type: Int = 0,
    val content: ProductInfo,
) : ContentListItem()
