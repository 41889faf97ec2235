/*
 * Carries search data: hot keywords and matching products, both empty by default.
 */
package com.daltatix.yhyyb.bean

import androidx.annotation.Keep

@Keep
data class GameV2SearchInfoBean(
    val hotKeywordList: List<HotKeyword> = emptyList(),
    val productList: List<GameV2Bean> = emptyList(),
) {
    /**
     * One hot keyword; its id defaults to -1.
     */
    @Keep
    data class HotKeyword(
        val id: Int = -1,
        val keyword: String = "",
        val tagUrl: String = "",
    )

}
