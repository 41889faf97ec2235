/*
 * Immutable holder for a single visibility flag.
 */
package com.lanmelor

data class ShowState(
    val isShow: Boolean,
)
