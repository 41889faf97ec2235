package com.lanmelor

/** Posted on the EventBus when the player switches to another game; the game pages open [appId] ([name]). */
data class SwitchGameEvent(val appId: String, val name: String) {
    /** The names the dual-process game page reads them by. */
    val gameId: String get() = appId
    val label: String get() = name
}
