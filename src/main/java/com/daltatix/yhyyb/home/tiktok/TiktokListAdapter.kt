package com.daltatix.yhyyb.home.tiktok

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanmelor.GSYVideoOptionBuilder
import com.lanmelor.VideoEntry
import com.lanmelor.LoadMoreModule
import com.daltatix.yhyyb.R

class TiktokListAdapter(
    private val callback: TiktokCoverVideoPlayer.OnCoverActionListener,
) :
    BaseQuickAdapter<VideoEntry, BaseViewHolder>(R.layout.item_tiktok_list), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, sk: VideoEntry) {
        holder.getViewOrNull<TiktokCoverVideoPlayer>(R.id.videoPlayer)?.apply {
            GSYVideoOptionBuilder()
                .s(false)
                .U(sk.url)
                .W("")
                .g(true)
                .E(TAG)
                .M(true)
                .y(true)
                .A(false)
                .w(true)
                .D(holder.layoutPosition)
                .c(true)
                .V(VideoPlayListener())
                .a(this)
            this.callback=this@TiktokListAdapter.callback
            bindData(sk, holder.layoutPosition)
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
