package com.lanmelor

/** What the page does about a certificate error: go on or stop. */
interface SslErrorAction {
    fun proceed()
    fun cancel()
}
