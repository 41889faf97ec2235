/*
 * Serializable wrapper for a guild list; a missing list decodes as empty.
 */
package com.lanmelor

import kotlinx.serialization.Serializable

@Serializable
data class GuildListResponse(
    val guildList: List<GuildInfo> = emptyList()
)
