/*
 * Serializable picture record; defaults allow decoding when fields are missing.
 */
package com.lanmelor

import kotlinx.serialization.Serializable

@Serializable
data class PictureInfo(
    val id: Int = -1,
    val name: String = "",
    val pictureUrl: String = "",
)
