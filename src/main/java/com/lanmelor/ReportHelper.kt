package com.lanmelor

/** Reports a game's start under [eventName] with the game's key. */
object ReportHelper {
    fun reportGameStart(eventName: String, gameKey: String) = AnalyticsReporter.track(eventName, gameKey)
}
