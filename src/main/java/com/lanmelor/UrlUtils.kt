package com.lanmelor

import android.content.Context
import org.json.JSONObject
import java.net.URLConnection

/** Server URLs, cache keys and the app/device head sent with web requests. */
object UrlUtils {

    /** The server's address for one call: prefix, API root and path, joined. */
    @JvmStatic
    fun buildUrl(prefix: String, api: String, path: String): String = prefix + api + path

    /** The URL without its query and fragment, so that one resource gets one cache key. */
    @JvmStatic
    fun normalizeUrl(url: String): String = url.substringBefore('#').substringBefore('?')

    @JvmStatic
    fun guessMimeType(url: String): String? = URLConnection.guessContentTypeFromName(normalizeUrl(url))

    /** The app and device the page runs in. */
    @JvmStatic
    fun getNetHead(context: Context): JSONObject = HeaderBuilder.buildHeaders(context)
}
