/*
 * Serializable upgrade settings; when keys are absent, type falls back to 1 and info to null.
 */
package com.lanmelor

import kotlinx.serialization.Serializable

@Serializable
data class UpgradeConfig(
  val type: Int = 1,
  val info: UpgradeInfo? = null,
) {
  @Serializable
  data class UpgradeInfo(
    val upgradeContent: String = "",
    val url: String = "",
    val versionCode: Int = 0,
    val versionCodeStr: String = ""
  )
}
