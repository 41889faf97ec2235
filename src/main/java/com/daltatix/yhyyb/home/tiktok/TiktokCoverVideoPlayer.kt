/*
 * Extends the GSY standard player with a cover layer inflated into the player itself. bindData
 * fills the cover, like state and game entry from one VideoEntry and rewires the buttons to report
 * to callback. startPlayLogic hides the cover before playback begins.
 */
package com.daltatix.yhyyb.home.tiktok

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.blankj.utilcode.util.ClickUtils
import com.lanmelor.VideoEntry
import com.lanmelor.loadImage
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.LayoutTiktokCoverBinding
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

/**
 * 刷视频列表的播放器：视频之上是封面、点赞、分享、反馈和游戏入口
 */
class TiktokCoverVideoPlayer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : StandardGSYVideoPlayer(context, attrs) {

    interface OnCoverActionListener {
        fun onLikeClick(video: VideoEntry, position: Int)
        fun onGamePlayClick(video: VideoEntry, position: Int)
        fun onShareClick(video: VideoEntry, position: Int)
        fun onTipsClick(video: VideoEntry, position: Int)
    }

    /**
     * While this is null, a like click still updates the like state locally, and the other buttons
     * do nothing.
     */
    var callback: OnCoverActionListener? = null

    private val binding = LayoutTiktokCoverBinding.inflate(LayoutInflater.from(context), this)

    fun bindData(video: VideoEntry, position: Int) {
        // The cover is shown again on every bind, because a reused player may have hidden it in
        // startPlayLogic.
        binding.ivCover.visibility = VISIBLE
        loadImage(binding.ivCover, video.showCoverUrl, null, 0, R.color.color_bg)
        binding.ivLike.isSelected = video.isLiked()
        binding.tvLikeCount.text = video.formatLikeCount()
        val game = video.product
        binding.tvGameName.text = game?.productName ?: ""
        loadImage(binding.ivGameIcon, game?.iconUrl ?: "", null, 0, R.drawable.bg_f4f4f4_c8)
        // Listeners are set anew on each bind and capture this video and position, so a recycled
        // player reports the item it currently shows.
        ClickUtils.applySingleDebouncing(binding.ivLike) {
            video.toggleLike()
            binding.ivLike.isSelected = video.isLiked()
            binding.tvLikeCount.text = video.formatLikeCount()
            callback?.onLikeClick(video, position)
        }
        ClickUtils.applySingleDebouncing(binding.tvPlay) { callback?.onGamePlayClick(video, position) }
        ClickUtils.applySingleDebouncing(binding.ivShare) { callback?.onShareClick(video, position) }
        ClickUtils.applySingleDebouncing(binding.ivTips) { callback?.onTipsClick(video, position) }
    }

    override fun startPlayLogic() {
        binding.ivCover.visibility = GONE
        super.startPlayLogic()
    }
}
