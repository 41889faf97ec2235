/*
 * Pairs a cash amount with a red bag count, both zero by default.
 */
package com.lanmelor

data class CashReward(
    val cashAmount: Double = 0.0,
    val redBagAmount: Int = 0
)
