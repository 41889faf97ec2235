package com.lanmelor

/** Hands a bridge method's result back to the page's JavaScript. */
interface BridgeHandler {
    fun complete(result: String)
}
