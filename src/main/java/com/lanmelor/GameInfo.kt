/*
 * Holds a game's app id and display name as an immutable pair.
 */
package com.lanmelor

data class GameInfo(val gameAppId: String, 
    val gameName: String
)
