/*
 * Wraps the category list, which defaults to an empty list.
 */
package com.daltatix.yhyyb.bean

import androidx.annotation.Keep

@Keep
data class GameV2ClassificationResBean(
     val categoryList: List<GameV2ClassificationBean> = emptyList()
)
