package com.lanmelor

import android.content.Context
import com.biz.base.utils.MediaSaveError
import com.biz.base.utils.MediaTyeInfo
import com.blankj.utilcode.util.PermissionUtils

/** Once storage may be written, downloads the media to save; otherwise tells [callback] it failed. */
class MediaPermissionCallback(
    private val context: Context,
    private val activityPath: String,
    private val info: MediaTyeInfo,
    private val callback: MediaCallback
) : PermissionUtils.SimpleCallback {

    override fun onGranted() {
        MediaPicker.download(context, activityPath, info, callback)
    }

    override fun onDenied() {
        callback.onError(MediaSaveError(TextLookup.lookupText("")))
    }
}
