package com.lanmelor

import com.biz.base.utils.MediaSaveError

/** Told whether a picture or video was saved to the album. */
interface MediaCallback {
    fun onError(e: MediaSaveError)
    fun onSuccess()
}
