/*
 * A serializable banner entry whose fields are optional through defaults. The helpers compare type
 * against 1, 2 and 3.
 */
package com.lanmelor

import kotlinx.serialization.Serializable

@Serializable
data class BannerItem(
    val id: Long = -1,
    val pictureUrl: String = "",
    val linkUrl: String = "",
    val type: Int = 0
) {
    fun isTypeOne() = type == 1
    fun isTypeTwo() = type == 2
    fun isTypeThree() = type == 3
}
