/*
 * Holds an amount, portrait string and nickname, defaulting to zero or empty.
 */
package com.daltatix.yhyyb.bean

import androidx.annotation.Keep

@Keep
data class GameV2UserRandomInfo(
    val amount: Int = 0,
    val headPortrait: String = "",
    val nickName: String = ""
)
