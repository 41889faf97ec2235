/*
 * A play callback attached to every list player, whose error and prepared hooks only run
 * GSYSampleCallBack's defaults.
 */
package com.daltatix.yhyyb.home.tiktok

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack

class VideoPlayListener : GSYSampleCallBack() {
    override fun onPlayError(url: String?, vararg objects: Any?) {
        super.onPlayError(url, *objects)
    }

    override fun onPrepared(url: String?, vararg objects: Any?) {
        super.onPrepared(url, *objects)
    }
}
