/*
 * Waits for a download to end, then saves the file at path into the album as an image or a video,
 * according to info. Only completion and error reach the callback; pending, progress, paused and
 * warn are ignored.
 */
package com.lanmelor

import android.content.Context
import com.biz.base.utils.MediaSaveError
import com.biz.base.utils.MediaTyeInfo

/** Saves the downloaded picture or video to the album and tells [callback] how it went. */
class MediaDownloadListener(
    private val info: MediaTyeInfo,
    private val context: Context,
    private val path: String,
    private val callback: MediaCallback
) : DownloadCallback() {

    override fun pending(task: DownloadTask?, soFarBytes: Int, totalBytes: Int) {}

    override fun progress(task: DownloadTask?, soFarBytes: Int, totalBytes: Int) {}

    override fun paused(task: DownloadTask?, soFarBytes: Int, totalBytes: Int) {}

    override fun warn(task: DownloadTask?) {}

    override fun completed(task: DownloadTask?) {
        // The file read is the path given at construction, not one taken from the task, so both
        // must name the same file.
        val saved = when (info) {
            MediaTyeInfo.IMAGE -> MediaSaver.saveImageFromPath(context, path)
            MediaTyeInfo.VIDEO -> MediaSaver.saveVideoFromPath(context, path)
        }
        if (saved) callback.onSuccess() else callback.onError(MediaSaveError(TextLookup.lookupText("")))
    }

    override fun error(task: DownloadTask?, e: Throwable?) {
        callback.onError(MediaSaveError(TextLookup.lookupText("")))
    }
}
