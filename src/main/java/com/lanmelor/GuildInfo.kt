/*
 * Serializable guild record whose defaults (id -1, empty strings, zero user count) let input with
 * missing fields still decode.
 */
package com.lanmelor

import kotlinx.serialization.Serializable

@Serializable
data class GuildInfo(
    val id: Long = -1L,
    val description: String = "",
    val guildNo: String = "",
    val headPortrait: String = "",
    val name: String = "",
    val ownerUserNickname: String = "",
    val userCount: Int = 0
)
