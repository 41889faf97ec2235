/*
 * Holds one task's text fields plus integer reward, status and type.
 */
package com.daltatix.yhyyb.bean

import androidx.annotation.Keep

@Keep
data class WelfareCenterNotificationTaskBean(
    val bottomTips: String = "",
    val rewardQuota: Int = 0,
    val taskName: String = "",
    val subtitle: String = "",
    val taskStatus: Int = 1,
    val type: Int = 1
) {

    /**
     * Integer constants one through five; taskStatus and type both default to 1, matching
     * VALUE_ONE.
     */
    object TaskConstants {
        const val VALUE_ONE = 1
        const val VALUE_TWO = 2
        const val VALUE_THREE = 3
        const val VALUE_FOUR = 4
        const val VALUE_FIVE = 5
    }
}
