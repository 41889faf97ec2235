/*
 * Serializable banner record; missing fields take defaults, and two flags test type values.
 */
package com.lanmelor

import kotlinx.serialization.Serializable

@Serializable
data class BannerItem2(
    val id : Long = -1,
    val picUrl : String = "",
    val linkUrl : String = "",
    val type : Int = 0
) {
    val isTypeTwo get() = type == 2
    val isTypeOne get() = type == 1
}
