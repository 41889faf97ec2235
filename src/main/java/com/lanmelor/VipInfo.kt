/*
 * Mutable VIP state: a flag, two remaining times and a type.
 */
package com.lanmelor

data class VipInfo(
    var vip: Boolean = false,
    var leftTime: Long = 0L,
    var remainFreeAdTime: Long = 0L,
    var vipType: Int = 0
)
