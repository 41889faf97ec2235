/*
 * Withdraw gear settings; defaults are cursor hidden and zero first-gear withdrawals.
 */
package com.lanmelor

data class WithdrawGearConfig(
    val showCursor: Boolean = false,
    val gearOneWithdrawCount: Int = 0,
)
