package com.lanmelor

import kotlinx.serialization.Serializable

/** The server's task list answer; nothing in the app reads its fields yet. */
@Serializable
class TaskInfo
