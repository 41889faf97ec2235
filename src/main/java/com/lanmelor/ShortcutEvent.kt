package com.lanmelor

/**
 * Posted on the EventBus about a game's desktop shortcut: [exists] when it was already pinned,
 * otherwise after a pin was requested.
 */
data class ShortcutEvent(
    val exists: Boolean,
    val channelKey: String,
    val serverKey: String,
    val entrance: String
)
