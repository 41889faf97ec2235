package com.lanmelor

/** A queued game event under the name [CallbackAction] uses: one type with [Task]. */
typealias Action = Task
