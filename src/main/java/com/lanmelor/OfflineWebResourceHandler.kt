/*
 * Serves requests whose URL starts with the proxy prefix from files in the offline directory and
 * passes other requests down the chain. A matching URL is mapped to a path and checked to stay
 * inside the directory and to exist. It is then returned with status 200 and a MIME type taken
 * from the file extension. Any exception falls back to chain.proceed.
 */
package com.lanmelor

import com.blankj.utilcode.util.FileUtils
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import java.io.File
import java.io.FileInputStream

/**
 * 离线静态资源拦截器：将代理前缀的请求映射到本地离线目录中的文件
 */
class OfflineWebResourceHandler(
    private val proxyUrlPrefix: String,
    private val gameOfflineDir: String
) : Interceptor {

    companion object {
        private val LOG_TAG = StringDecryptor.decrypt("")
    }

    override fun shouldInterceptRequest(chain: Interceptor.Chain): WebResourceResponse? {
        val request = chain.request()
        val url = request.url.toString()
        return try {
            // 仅处理代理前缀的资源请求，其他交给下一个处理者
            if (!url.startsWith(proxyUrlPrefix)) {
                Logger.instance.infoWithTag(LOG_TAG, url + StringDecryptor.decrypt(""))
                return chain.proceed(request)
            }

            val localPath = url.replace(proxyUrlPrefix, gameOfflineDir)
            // Rejects paths that leave the directory once resolved, such as ones that climb out
            // with "..".
            if (!isInsideOfflineDir(localPath)) {
                return chain.proceed(request)
            }
            if (!FileUtils.isFileExists(localPath)) {
                Logger.instance.infoWithTag(LOG_TAG, url + StringDecryptor.decrypt(""))
                return chain.proceed(request)
            }

            val mimeType = MimeTypeResolver.getMimeType(MimeTypeResolver.getExtension(localPath))
            Logger.instance.infoWithTag(LOG_TAG, url + StringDecryptor.decrypt(""))
            WebResourceResponse(mimeType, "", FileInputStream(File(localPath))).apply {
                setStatusCodeAndReasonPhrase(200, StringDecryptor.decrypt(""))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // 出错则回退到默认处理
            chain.proceed(request)
        }
    }

    private fun isInsideOfflineDir(path: String): Boolean {
        // Canonical paths resolve ".." and symlinks before the comparison.
        val base = File(gameOfflineDir).canonicalFile
        val target = File(path).canonicalFile
        // Adding the separator keeps a sibling such as "/data/game2" from matching the base
        // "/data/game".
        val basePrefix = if (base.path.endsWith(File.separator)) base.path else base.path + File.separator
        return target.path == base.path || target.path.startsWith(basePrefix)
    }
}
