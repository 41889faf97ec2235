/*
 * Serializable list of ProductInfo entries that decodes to empty when the field is absent.
 */
package com.lanmelor

import kotlinx.serialization.Serializable

@Serializable
data class RecentPlayList(
    val recentPlayVOList: List<ProductInfo> = listOf()
)
