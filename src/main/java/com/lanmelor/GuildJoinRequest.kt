/*
 * Serializable guild join request; the name defaults to empty and pass to zero.
 */
package com.lanmelor

import kotlinx.serialization.Serializable

@Serializable
 data class GuildJoinRequest(
    val guildName: String = "",
    val pass: Int = 0,
)
