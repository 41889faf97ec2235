/*
 * Pairs a classification bean with a mutable selection flag, unselected by default.
 */
package com.lanmelor

import com.daltatix.yhyyb.bean.GameV2ClassificationBean

data class SelectableClassification(
    val bean: GameV2ClassificationBean,
    var isSelected: Boolean = false
)
