/*
 * Serializable welfare state; missing fields decode to defaults, leaving it hidden and inactive.
 */
package com.lanmelor

import kotlinx.serialization.Serializable

@Serializable
data class WelfareInfo(
    val show: Int = 0, //1：显示 0：不显示
    val msg: String = "",
    val status: Int = 0,
    val welfareRemainTime: Long = 0L
) {

    /**
     * Only a status of exactly 1 counts as active.
     */
    fun isStatusActive(): Boolean {
        return status == 1
    }

    fun isShown(): Boolean {
        return show == 1
    }

}
