/*
 * Serves selected WebView resource requests through an OkHttp client backed by a disk Cache.
 * shouldInterceptRequest asks shouldCache whether the URL qualifies and copies the WebView
 * headers, except those isSkippedHeader rejects. It then executes the request and turns a usable
 * response into a WebResourceResponse with MIME type, encoding, status, reason phrase and headers.
 * A rejected URL, an unusable status, a missing body or an exception returns
 * chain.proceed(request) instead. The client and its Cache are shared by every call on the
 * instance.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.lanmelor

import com.blankj.utilcode.util.StringUtils
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * cacheDirectory and maxCacheSize only configure the OkHttp Cache, while cacheStrategy decides for
 * each normalized URL whether interception happens at all.
 */
class CachingWebResourceLoader(
    cacheDirectory: File,
    maxCacheSize: Long,
    private val cacheStrategy: KeywordFilter,
) : Interceptor {

    /**
     * There is one client per loader, so every intercepted request shares one disk cache; a
     * connect or read timeout throws into the catch below, which falls back to the chain.
     */
    private val client: OkHttpClient = OkHttpClient.Builder()
        .cache(Cache(cacheDirectory, maxCacheSize))
        // 不跟随跳转，3xx 交给 WebView 自己处理
        .followRedirects(false)
        .followSslRedirects(false)
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .build()

    override fun shouldInterceptRequest(chain: Interceptor.Chain): WebResourceResponse? {
        val request = chain.request()
        val requestUrl = request.url.toString()
        val requestHeaders = request.requestHeaders // Map<String,String> 或 null

        // 只记录 Header 名称，避免 Cookie 等敏感值进入日志
        Logger.infoWithTag(
            TAG,
            StringLookup.lookupText("") +
                requestUrl +
                StringLookup.lookupText("") +
                requestHeaders?.keys,
        )

        // 不满足条件就直接放行
        if (!shouldCache(requestUrl)) {
            Logger.infoWithTag(TAG, StringLookup.lookupText(""))
            return chain.proceed(request)
        }

        // Declared outside the try so the catch block can close a body that was already opened
        // when a later step throws.
        var okHttpResponse: Response? = null
        return try {
            // 1) 构建 OkHttp 请求，把 WebView 的 Header 复制进去
            val okHttpRequestBuilder = Request.Builder()
                .url(requestUrl)

            copyHeaders(okHttpRequestBuilder, requestHeaders)

            val okHttpRequest = okHttpRequestBuilder.build()

            // 2) 执行请求（由 OkHttp 的缓存决定是否走缓存）
            okHttpResponse = client.newCall(okHttpRequest).execute()

            // 状态码不在 100~599 或为 3xx 时交给 chain 处理
            if (!isCacheableStatus(okHttpResponse)) {
                Logger.infoWithTag(
                    TAG,
                    StringLookup.lookupText("") + okHttpResponse.code(),
                )
                // The response is closed before the chain issues the request again; for example, a
                // 302 left to the WebView, or an out-of-range 601, ends here.
                okHttpResponse.close()
                return chain.proceed(request)
            }

            // 3) 判断这次是否命中缓存：cacheResponse 不为空就说明返回来自缓存
            val fromCache = okHttpResponse.cacheResponse() != null
            when (fromCache) {
                true -> Logger.infoWithTag(TAG, StringLookup.lookupText(""))
                false -> Logger.infoWithTag(TAG, StringLookup.lookupText(""))
            }

            // 4) 拿到响应体，没有 body 直接走兜底
            val responseBody = okHttpResponse.body()
            if (responseBody == null) {
                Logger.infoWithTag(TAG, StringLookup.lookupText(""))
                return chain.proceed(request)
            }

            // 5) 组装 mimeType + encoding
            val mediaType = responseBody.contentType()
            // When a Content-Type is present the header lookup wins and mediaType.type() is only
            // its default; without one the URL decides, falling back to an empty string.
            val mimeType = if (mediaType == null) {
                UrlUtils.guessMimeType(requestUrl) ?: ""
            } else {
                // 取响应头的值，缺省时用 mediaType.type()
                okHttpResponse.header(
                    StringLookup.lookupText(""),
                    mediaType.type(),
                )
            }
            val encoding = okHttpResponse.header(StringLookup.lookupText(""), "")
            Logger.infoWithTag(
                TAG,
                StringLookup.lookupText("") +
                    mimeType +
                    StringLookup.lookupText("") +
                    encoding,
            )

            // 6) 转成 WebResourceResponse 给 WebView
            val webResourceResponse = WebResourceResponse(
                mimeType,
                encoding,
                responseBody.byteStream(),
            )

            // 7) 配置状态码 + reason phrase
            val reasonPhrase = okHttpResponse.message().ifEmpty { StringLookup.lookupText("") }
            Logger.infoWithTag(
                TAG,
                StringLookup.lookupText("") +
                    okHttpResponse.code() +
                    StringLookup.lookupText("") +
                    reasonPhrase,
            )

            webResourceResponse.setStatusCodeAndReasonPhrase(okHttpResponse.code(), reasonPhrase)

            // 8) 透传响应头
            webResourceResponse.setResponseHeaders(
                NetworkUtils2.flattenHeaders(
                    okHttpResponse.headers().toMultimap(),
                ),
            )

            // okHttpResponse stays open on this path because webResourceResponse holds its body
            // stream for the WebView to read.
            webResourceResponse
        } catch (e: Exception) {
            e.printStackTrace()
            // This closes anything only if execute() had returned before the exception; otherwise
            // okHttpResponse is still null.
            okHttpResponse?.body()?.close()
            // 兜底依然放行
            chain.proceed(request)
        }
    }

    /**
     * Case-insensitive match against seven looked-up names; copyHeaders drops any header that
     * matches.
     */
    private fun isSkippedHeader(name: String): Boolean {
        return name.equals(StringLookup.lookupText(""), ignoreCase = true) ||
            name.equals(StringLookup.lookupText(""), ignoreCase = true) ||
            name.equals(StringLookup.lookupText(""), ignoreCase = true) ||
            name.equals(StringLookup.lookupText(""), ignoreCase = true) ||
            name.equals(StringLookup.lookupText(""), ignoreCase = true) ||
            name.equals(StringLookup.lookupText(""), ignoreCase = true) ||
            name.equals(StringLookup.lookupText(""), ignoreCase = true)
    }

    /**
     * 是否需要缓存
     */
    private fun shouldCache(url: String): Boolean {
        if (StringUtils.isEmpty(url)) return false
        if (!url.startsWith(StringLookup.lookupText(""))) return false

        val normalized = UrlUtils.normalizeUrl(url)
        if (StringUtils.isEmpty(normalized)) return false

        // The test runs on the normalized URL, so raw forms that normalize alike get the same
        // answer.
        return cacheStrategy.containsKeyword(normalized)
    }

    /**
     * 判断响应状态码是否可直接返回给 WebView
     */
    private fun isCacheableStatus(response: Response): Boolean {
        val code = response.code()
        // Example: 200 and 404 pass; 301, 304 and 600 fail.
        return code in 100..599 && code !in 300..399
    }

    private fun copyHeaders(
        target: Request.Builder,
        source: Map<String, String>?,
    ) {
        source ?: return
        source.forEach { (key, value) ->
            // 跳过不转发的 Header
            if (isSkippedHeader(key)) return@forEach

            // 覆盖已有的同名 Header
            target.removeHeader(key)
            // Calling removeHeader first leaves one value per name instead of appending a second.
            target.addHeader(key, value)
        }
    }

    companion object {
        private val TAG = StringLookup.lookupText("")
    }
}
