/*
 * Serializable guild room list with an integer needRecommend; fields missing from the input decode
 * as an empty list or zero.
 */
package com.lanmelor

import kotlinx.serialization.Serializable

@Serializable data class GuildListData(
  val guildList: List<RoomInfo> = emptyList(),
  val needRecommend: Int = 0
) { companion object }
