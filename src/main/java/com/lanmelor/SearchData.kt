/*
 * Serializable search result with hot keywords and products; defaults let missing keys decode.
 */
package com.lanmelor

import kotlinx.serialization.Serializable

@Serializable
data class SearchData(
    val hotKeywordList: List<HotKeyword> = emptyList(),
    val productList: List<ProductInfo> = emptyList(),
) {
    /**
     * One hot keyword entry; id falls back to -1 when absent.
     */
    @Serializable
    data class HotKeyword(
        val id: Int = -1,

        val keyword: String = "",

        val tagUrl: String = "",
    )
}
