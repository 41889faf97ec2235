/*
 * Holds one serializable page of ProductInfo records plus paging counts, all defaulting to zero or
 * empty.
 */
package com.lanmelor

import kotlinx.serialization.Serializable

@Serializable
data class PageResult(
    val current: Int = 0,
    val size: Int = 0,
    val total: Int = 0,
    val pages: Int = 0,
    val records: List<ProductInfo> = listOf(),
)
