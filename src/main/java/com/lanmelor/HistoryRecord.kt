package com.lanmelor

import com.daltatix.yhyyb.bean.GameV2Bean
import kotlinx.serialization.Serializable

@Serializable
data class HistoryRecord(
    val type: Int = 0,
    val theme: ProductInfo? = null,
    val bean: GameV2Bean? = null
) {
    // Type 5 takes the color from the game bean, type 6 from the theme
    fun getColor(): String {
        if (type == 5) {
            bean?.let { it ->
                return it.rotatingColor
            }
        }
        if (type == 6) {
            theme?.let { it ->
                return it.rotatingColor
            }
        }
        return ""
    }
}
