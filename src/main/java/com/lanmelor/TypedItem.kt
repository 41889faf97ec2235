/*
 * Pairs a ProductInfo payload with an image list item whose type defaults to 1.
 */
package com.lanmelor

data class TypedItem(override val type: Int = 1, 
    val payloadData: ProductInfo
) : BaseImgItem()
