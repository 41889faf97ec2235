package com.lanmelor

/** The current time, in milliseconds, for request heads. */
object TimeProvider {
    @JvmStatic
    fun now(): Long = System.currentTimeMillis()
}
