/*
 * Holds a single on/off value as an immutable data class.
 */
package com.lanmelor

data class Flag(
    val enabled: Boolean
)
