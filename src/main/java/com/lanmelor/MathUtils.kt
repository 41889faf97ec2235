package com.lanmelor

/** Number helpers. */
object MathUtils {
    /** [value], or [min] when it is below it. */
    fun atLeast(value: Int, min: Int): Int = value.coerceAtLeast(min)
}
