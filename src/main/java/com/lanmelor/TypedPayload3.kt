/*
 * Wraps a ProductInfo as an image item whose type defaults to 2.
 */
package com.lanmelor

data class TypedPayload3(override val type: Int = 2, val payload: ProductInfo) : BaseImgItem()
