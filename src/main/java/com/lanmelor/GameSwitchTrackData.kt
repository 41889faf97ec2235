/*
 * Serializable record of seven string fields, each defaulted so any may be omitted when
 * constructing or decoding.
 */
package com.lanmelor

import kotlinx.serialization.Serializable

@Serializable
data class GameSwitchTrackData(
    val switchTab: String = "",
    val trigger: String = "",
    val gameAppId: String = "",
    val gameName: String = "",
    val from: String = "",
    val view: String = "",
    val button: String = ""
){
    /**
     * Empty companion lets extension functions attach to the type as static-style members.
     */
    companion object
}
