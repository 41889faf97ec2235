/*
 * Serializable room summary whose fields all have defaults, so decoding tolerates missing keys.
 */
package com.lanmelor

import kotlinx.serialization.Serializable

@Serializable
data class RoomInfo2(
    val headPortrait: String = "",
    val id: Long = -1L,
    val maxUserCount: Int = 0,
    val name: String = "",
    val userCount: Int = 0,
    val ownerUserNickname: String = "",
    val description: String = ""
)
