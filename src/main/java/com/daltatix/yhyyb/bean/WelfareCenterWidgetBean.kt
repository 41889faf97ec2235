/*
 * Carries a widget's tasks and its type code; both default, so an empty bean needs no arguments.
 */
package com.daltatix.yhyyb.bean

import androidx.annotation.Keep

@Keep
data class WelfareCenterWidgetBean(
    val taskList: List<WelfareCenterWidgetTaskBean> = listOf(),
    val type: Int = TypeConstants.TYPE_1
) {
    object TypeConstants {
        const val TYPE_1 = 1
        const val TYPE_2 = 2
        const val TYPE_3 = 3
        const val TYPE_4 = 4
        const val TYPE_5 = 5
    }
}
