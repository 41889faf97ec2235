package com.lanmelor

import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse

/** Answers a web view's resource request, or null to let the web view load it. */
interface RequestHandler {
    fun call(request: WebResourceRequest): WebResourceResponse?
}
