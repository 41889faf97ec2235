package com.lanmelor

/** Posted on the EventBus when the player switches to another game; the game pages log it. */
class SwitchGameEvent
