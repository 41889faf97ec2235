package com.lanmelor

/** Posted on the EventBus when the player switches to another game; the game pages open [appId] ([name]). */
data class SwitchGameEvent(val appId: String, val name: String)
