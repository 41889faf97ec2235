/*
 * Room entity keyed by gameAppId that records a game's name, index URL and version folder; the
 * @Ignore no-argument constructor leaves Room using the primary one, and toString prefixes each
 * field with a decoded label.
 */
package com.lanmelor

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity
data class GameVersionInfo(
   @PrimaryKey var gameAppId: String = "",
   var gameAppName: String = "",
   var indexUrl: String = "",
   var thisVersionFolderName: String = "") {

   @Ignore
   constructor() : this("")

   override fun toString(): String {
      return "${StringDecoder.decode("")}${gameAppId}" +
            "${StringDecoder.decode("")}${gameAppName}"+
            "${StringDecoder.decode("")}$indexUrl"+
            "${StringDecoder.decode("")}$thisVersionFolderName" + ")"
   }
}
