package com.lanmelor

import kotlinx.serialization.Serializable

/** Whether the server allows the action ([allow] is 1), and its message when not. */
@Serializable
data class PermissionResult(
    val allow: Int = 0,
    val msg: String = ""
)
