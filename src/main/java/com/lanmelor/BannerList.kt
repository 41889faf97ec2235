/*
 * Serializable wrapper for a list of BannerItem2; a missing field becomes an empty list.
 */
package com.lanmelor

import kotlinx.serialization.Serializable

@Serializable
data class BannerList(
    val bannerList: List<BannerItem2> = listOf(),
)
