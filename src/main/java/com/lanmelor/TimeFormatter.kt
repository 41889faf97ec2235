/*
 * Turns a second count into a single-unit duration string, and numbers into amounts with at most
 * two decimals.
 */
package com.lanmelor

import java.math.BigDecimal
import java.math.RoundingMode

object TimeFormatter {
    val instance: TimeFormatter get() = this

    fun formatDuration(totalSeconds: Long): String {
        val hours = totalSeconds / 3600
        val remainder = totalSeconds % 3600
        val minutes = remainder / 60
        val seconds = totalSeconds % 60

        // Only the largest nonzero unit is shown, so 3725 seconds gives "1" plus the hours suffix.
        return when {
            hours > 0 -> "${hours}${StringLookup.lookupText("")}"
            minutes > 0 -> "${minutes}${StringLookup.lookupText("")}"
            else -> "${seconds}"
        }
    }

    fun formatAmount(amount: Number): String {
        // DOWN truncates toward zero, so 2.999 gives "2.99", and stripping zeros turns 1.50 into
        // "1.5".
        return BigDecimal(amount.toString())
            .setScale(2, RoundingMode.DOWN)
            .stripTrailingZeros()
            .toPlainString()
    }

}
