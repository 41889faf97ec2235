/*
 * Serializable room record; every field has a default, so absent keys decode, with id becoming -1.
 */
package com.lanmelor

import kotlinx.serialization.Serializable

@Serializable
data class RoomInfo(
    val gameList: List<ProductInfo> = listOf(),
    val headPortrait: String = "",
    val id: Long = -1,
    val maxUserCount: Int = 0,
    val name: String = "",
    val userCount: Int = 0,
    val value: Float = 0.0f,
    val guildNo: String = ""
)
