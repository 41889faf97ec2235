package com.lanmelor

/** Rethrows the failure held in a [Result]; any other value passes. */
object ResultUtils {
    @JvmStatic
    fun throwOnFailure(value: Any?) {
        if (value is Result<*>) value.getOrThrow()
    }
}
