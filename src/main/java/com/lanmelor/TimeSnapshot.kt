/*
 * Pairs a current time with the last user touch time, both defaulting to zero.
 */
package com.lanmelor

data class TimeSnapshot(
    val nowTime: Long = 0L,
    val lastUserTouchTime: Long = 0L
)
