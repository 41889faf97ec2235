/*
 * Binds each VideoEntry to the TiktokCoverVideoPlayer inside a list row, configuring playback
 * through GSYVideoOptionBuilder and handing the adapter's cover-action listener to every player.
 * LoadMoreModule adds load-more support to the list. The attach and detach overrides only defer to
 * the base adapter.
 */
package com.daltatix.yhyyb.home.tiktok

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.lanmelor.VideoEntry
import com.chad.library.adapter.base.module.LoadMoreModule
import com.daltatix.yhyyb.R

class TiktokListAdapter(
    private val callback: TiktokCoverVideoPlayer.OnCoverActionListener,
) :
    BaseQuickAdapter<VideoEntry, BaseViewHolder>(R.layout.item_tiktok_list), LoadMoreModule {

    /**
     * Rows whose layout lacks the videoPlayer view are skipped, because getViewOrNull returns
     * null. Each bound player is set to cache while playing, loop, and lock to landscape. It is
     * tagged with TAG and the row's layout position, so the player library can tell which row's
     * player is active.
     */
    override fun convert(holder: BaseViewHolder, video: VideoEntry) {
        holder.getViewOrNull<TiktokCoverVideoPlayer>(R.id.videoPlayer)?.apply {
            GSYVideoOptionBuilder()
                .setIsTouchWiget(false)
                .setUrl(video.url)
                .setVideoTitle("")
                .setCacheWithPlay(true)
                .setPlayTag(TAG)
                .setRotateViewAuto(true)
                .setLockLand(true)
                .setShowFullAnimation(false)
                .setLooping(true)
                .setPlayPosition(holder.layoutPosition)
                .setAutoFullWithSize(true)
                .setVideoAllCallBack(VideoPlayListener())
                .build(this)
            // The listener and data are set after build(this), so they are applied to a player
            // that is already configured.
            this.callback=this@TiktokListAdapter.callback
            bindData(video, holder.layoutPosition)
        }
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
    }

    companion object {
        @JvmField
        val TAG: String = ""
    }
}
