/*
 * Serializable wrapper for a list of BannerItem; a missing field becomes an empty list.
 */
package com.lanmelor

import kotlinx.serialization.Serializable

@Serializable
data class ActivityList(
    val acitivityList: List<BannerItem> = listOf(),
)
