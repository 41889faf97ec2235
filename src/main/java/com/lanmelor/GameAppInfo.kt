/*
 * Immutable holder for an app id and name, both defaulting to empty strings.
 */
package com.lanmelor

data class GameAppInfo(
    private val gameAppId: String = "",
    private val gameAppName: String = "",
) {
    val appId: String
        get() = gameAppId

    val appName: String
        get() = gameAppName
}
