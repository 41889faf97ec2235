/*
 * Picks an image or video by requesting a permission through PermissionUtils, with
 * MediaPermissionCallback handling the result. The two public entry points differ only in the
 * MediaTyeInfo they pass along. download, visible within the module, fetches the file at
 * activityPath into a time-stamped file under the external cache directory. It hands that path and
 * the caller's callback to MediaDownloadListener.
 */
package com.lanmelor

import android.content.Context
import com.biz.base.utils.MediaTyeInfo
import com.blankj.utilcode.util.PermissionUtils
import java.io.File

object MediaPicker {

    fun pickImage(context: Context, activityPath: String, callback: MediaCallback) {
        requestStoragePermission(context, activityPath, MediaTyeInfo.IMAGE, callback)
    }

    fun pickVideo(context: Context, activityPath: String, callback: MediaCallback) {
        requestStoragePermission(context, activityPath, MediaTyeInfo.VIDEO, callback)
    }

    private fun requestStoragePermission(
        context: Context,
        activityPath: String,
        info: MediaTyeInfo,
        callback: MediaCallback
    ) {
        PermissionUtils.permission(TextLookup.lookupText(""))
            .callback(MediaPermissionCallback(context, activityPath, info, callback))
            .request()
    }

    internal fun download(
        context: Context,
        activityPath: String,
        info: MediaTyeInfo,
        callback: MediaCallback
    ) {
        val path = buildCachePath(context, info, activityPath)
        // activityPath is used as the download source, and the listener is given the same target
        // path that the task writes to.
        DownloadManager.getImpl().create(activityPath).setPath(path)
            .setListener(MediaDownloadListener(info, context, path, callback))
            .start()
    }

    private fun buildCachePath(
        context: Context,
        info: MediaTyeInfo,
        activityPath: String
    ): String {
        return buildString {
            append(context.externalCacheDir?.absolutePath)
            append(File.separator)
            append(TextLookup.lookupText(""))
            append(File.separator)
            // Names include the current time in milliseconds, so downloads of the same media type
            // made at different times get distinct files.
            append(
                when (info) {
                    MediaTyeInfo.VIDEO -> "${TextLookup.lookupText("")}${System.currentTimeMillis()}${TextLookup.lookupText("")}"
                    MediaTyeInfo.IMAGE -> "${TextLookup.lookupText("")}${System.currentTimeMillis()}${TextLookup.lookupText("")}"
                }
            )
        }
    }
}
