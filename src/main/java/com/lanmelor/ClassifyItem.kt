package com.lanmelor

import kotlinx.serialization.Serializable

/** The result of one guild application: the guild's name and whether it passed (1). */
@Serializable
data class ClassifyItem(
    val guildName: String = "",
    val pass: Int = 0
)
