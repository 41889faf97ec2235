/*
 * Serializable winner record with a numeric amount and three strings; any missing field decodes to
 * zero or an empty string.
 */
package com.lanmelor

import kotlinx.serialization.Serializable

@Serializable
data class WinnerInfo(
    val amount: Float = 0f,
    val headPortrait: String = "",
    val nickName: String = "",
    val productName: String = ""
) {
    companion object
}
