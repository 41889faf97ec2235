package com.lanmelor

/** One stored record of a numeric value, as the app's record store hands it back. */
data class ValueRecord(val value: Double = 0.0)
