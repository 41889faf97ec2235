package com.lanmelor

import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse

/** One link of the web-resource chain: answers a request or hands it on through [Chain.proceed]. */
interface Interceptor {
    fun shouldInterceptRequest(chain: Chain): WebResourceResponse?

    interface Chain {
        fun proceed(request: WebResourceRequest): WebResourceResponse?
        fun request(): WebResourceRequest
    }
}
