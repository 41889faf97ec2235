package com.lanmelor

/** Makes the key/value pairs the template maps are built from. */
object PairFactory {
    @JvmStatic
    fun <A, B> create(first: A, second: B): Pair<A, B> = Pair(first, second)
}
