package com.lanmelor

import android.webkit.MimeTypeMap

/** The MIME type of a local file, from its extension. */
object MimeTypeResolver {
    @JvmStatic
    fun getExtension(path: String): String = path.substringAfterLast('/').substringAfterLast('.', "")

    @JvmStatic
    fun getMimeType(extension: String): String? =
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.lowercase())
}
