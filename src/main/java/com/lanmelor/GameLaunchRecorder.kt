package com.lanmelor

/** Stamps a game's launch, from which the bridges' accumulatedTime counts until the next sync. */
object GameLaunchRecorder {
    fun record(key: String) {
        GameSettingsStore.setLongInGroup(System.currentTimeMillis(), key)
    }
}
