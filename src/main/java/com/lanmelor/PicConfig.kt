/*
 * Serializable picture settings: an image URL and an integer visibility flag.
 */
package com.lanmelor

import kotlinx.serialization.Serializable

@Serializable
data class PicConfig(
    val show: Int = 0,
    val picUrl: String = ""
) {
    /**
     * Visible only when show is exactly 1, so the default hides it.
     */
    val isShow: Boolean
        get() = show == 1

    companion object {}
}
