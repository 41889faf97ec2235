/*
 * Holds a target view's position as floats and its size as ints.
 */
package com.lanmelor

data class TargetRect(val targetViewX: Float, val targetViewY: Float, val targetViewW: Int, val targetViewH: Int)
