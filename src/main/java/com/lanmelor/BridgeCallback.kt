package com.lanmelor

/** The bridge's result callback under the name its Kotlin callers use (one type with [JsCallback]). */
typealias BridgeCallback = JsCallback
