package com.lanmelor

import android.net.Uri

/** Adds parameters to a page's URL as its query. */
object UrlBuilder {
    @JvmStatic
    fun build(url: String, params: Map<String, String>): String {
        val builder = Uri.parse(url).buildUpon()
        params.forEach { (key, value) -> builder.appendQueryParameter(key, value) }
        return builder.build().toString()
    }
}
