package com.lanmelor

/** A certificate error of a [WebView2]. */
interface SslErrorInfo {
    fun getPrimaryError(): Int
}
