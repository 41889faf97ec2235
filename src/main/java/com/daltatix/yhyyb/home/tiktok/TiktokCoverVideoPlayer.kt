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
        fun onLikeClick(sk: VideoEntry, position: Int)
        fun onGamePlayClick(sk: VideoEntry, position: Int)
        fun onShareClick(sk: VideoEntry, position: Int)
        fun onTipsClick(sk: VideoEntry, position: Int)
    }

    var callback: OnCoverActionListener? = null

    private val binding = LayoutTiktokCoverBinding.inflate(LayoutInflater.from(context), this)

    fun bindData(sk: VideoEntry, position: Int) {
        binding.ivCover.visibility = VISIBLE
        loadImage(binding.ivCover, sk.showCoverUrl, null, 0, R.color.color_bg)
        binding.ivLike.isSelected = sk.isLiked()
        binding.tvLikeCount.text = sk.formatLikeCount()
        val game = sk.product
        binding.tvGameName.text = game?.productName ?: ""
        loadImage(binding.ivGameIcon, game?.iconUrl ?: "", null, 0, R.drawable.bg_f4f4f4_c8)
        ClickUtils.applySingleDebouncing(binding.ivLike) {
            sk.toggleLike()
            binding.ivLike.isSelected = sk.isLiked()
            binding.tvLikeCount.text = sk.formatLikeCount()
            callback?.onLikeClick(sk, position)
        }
        ClickUtils.applySingleDebouncing(binding.tvPlay) { callback?.onGamePlayClick(sk, position) }
        ClickUtils.applySingleDebouncing(binding.ivShare) { callback?.onShareClick(sk, position) }
        ClickUtils.applySingleDebouncing(binding.ivTips) { callback?.onTipsClick(sk, position) }
    }

    override fun startPlayLogic() {
        binding.ivCover.visibility = GONE
        super.startPlayLogic()
    }
}
