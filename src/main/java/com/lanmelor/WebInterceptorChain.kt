/*
 * Runs web request interceptors in list order, each chain node holding its position.
 */
package com.lanmelor

import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse

class WebInterceptorChain(
    private val interceptors: List<Interceptor>,
    private val index: Int,
    private val request: WebResourceRequest
) : Interceptor.Chain {

    override fun proceed(request: WebResourceRequest): WebResourceResponse? {
        // Past the end the chain yields null; with two interceptors, index 2 stops here.
        if (index >= interceptors.size) return null
        // Each interceptor gets a chain advanced by one and can call proceed to pass the request
        // on.
        val nextChain = WebInterceptorChain(interceptors, index + 1, request)
        return interceptors[index].shouldInterceptRequest(nextChain)
    }

    override fun request(): WebResourceRequest {
        return request
    }
}
