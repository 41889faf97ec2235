/*
 * All fields are fixed after construction except nextTaskReward4Shortcut, which stays
 * reassignable.
 */
package com.lanmelor

data class GameShortcut(val iconUrl: String = "", val name: String = StringLookup.lookupText(""), val gameId: String = "", var nextTaskReward4Shortcut: String = "")
