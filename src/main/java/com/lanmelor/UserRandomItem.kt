package com.lanmelor

import kotlinx.serialization.Serializable

/** A player shown in a list's rolling banner of recent winners: the amount won, face and name. */
@Serializable
data class UserRandomItem(
    val amount: Int = 0,
    val headPortrait: String = "",
    val nickName: String = ""
)
