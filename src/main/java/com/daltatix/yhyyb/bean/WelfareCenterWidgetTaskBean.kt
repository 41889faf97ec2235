/*
 * Describes one widget task, with expiry, next receive time, reward amount and titles, each
 * defaulting to zero or empty.
 */
package com.daltatix.yhyyb.bean

import androidx.annotation.Keep

@Keep
data class WelfareCenterWidgetTaskBean(
    val expireTime: Long = 0,
    val nextReceiveTime: String = "",
    val rewardQuota: Int = 0,
    val taskName: String = "",
    val mainTitle: String = "",//主标题
    val subTitle: String = "",//副标题
    val tomorrowCanReceive: Boolean = false//明日是否可领
)
