/*
 * Holds one category, with id -1 and an empty name by default.
 */
package com.daltatix.yhyyb.bean

import androidx.annotation.Keep

@Keep
data class GameV2ClassificationBean(
    val id: Int = -1,
    val name: String = ""
)
