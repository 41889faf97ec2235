package com.lanmelor

/** The answer of a server call: whether it worked, its data, and the server's message and code. */
fun interface ResultCallback<T> {
    fun onResult(success: Boolean, data: T?, msg: String?, code: String?)
}
