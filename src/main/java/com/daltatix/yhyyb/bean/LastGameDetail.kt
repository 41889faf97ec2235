/*
 * Immutable holder for one record of integer, text, rating and URL-list fields; every field has a
 * default, so an absent value becomes zero, empty text or an empty list.
 */
package com.daltatix.yhyyb.bean

import androidx.annotation.Keep

@Keep
data class LastGameDetail(
    val activeStatus: Int = 0,
    val appClassifyStr: String = "",
    val appType: Int = 0,
    val coverUrl: String = "",
    val currentRank: Int = 0,
    val id: Int = 0,
    val inPlayNumberStr: String = "",
    val listPageClassifyStr: String = "",
    val prdId: String = "",
    val productName: String = "",
    val randomHeadUrls: List<String> = emptyList(),
    val rankOffset: Int = 0,
    val currentCheckPoint: Int = 0,
    val simpleDesc: String = "",
    val taskCountMoney: String = "",
    val videoCoverUrl: String = "",
    val star: Double = 0.0,
    val starScore: String = ""
)
