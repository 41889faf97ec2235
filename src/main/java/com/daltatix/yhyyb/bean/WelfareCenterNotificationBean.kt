/*
 * Wraps one list of task beans, defaulting to an empty list.
 */
package com.daltatix.yhyyb.bean

import androidx.annotation.Keep

@Keep
data class WelfareCenterNotificationBean(
    val recommendTaskWidgetsListVOList: List<WelfareCenterNotificationTaskBean> = emptyList()
)
