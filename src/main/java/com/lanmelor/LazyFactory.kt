package com.lanmelor

/** Values made on first use, for `by` delegation. */
object LazyFactory {
    fun <T> lazy(initializer: () -> T): Lazy<T> = kotlin.lazy(initializer)

    fun <T> create(initializer: () -> T): Lazy<T> = kotlin.lazy(initializer)
}
