/*
 * Handles a web request by passing it to a new chain over the given interceptors, starting at
 * index 0, and returns that chain's response.
 */
package com.lanmelor

import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse

class InterceptorChain(private val interceptors: List<Interceptor>) : RequestHandler {
    override fun call(request: WebResourceRequest): WebResourceResponse? {
        val chain = WebInterceptorChain(interceptors, 0, request)
        return chain.proceed(request)
    }
}
