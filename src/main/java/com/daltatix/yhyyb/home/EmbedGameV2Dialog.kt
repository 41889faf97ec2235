/*
 * Shows a full-screen popup that invites the user back to a previously played game, filled from a
 * LastGameDetail, with one look for video mode and another for the normal mode. The companion
 * keeps a weak reference to the popup on screen, so a new show call first dismisses the old one.
 * When the popup is created, it binds the game card for the chosen mode and wires two debounced
 * buttons that dismiss the popup and log analytics events. In normal mode a rank banner is shown
 * or hidden based on activeStatus. When the show finishes, an exposure event is logged, and its
 * fields also depend on the mode.
 */
package com.daltatix.yhyyb.home

import com.lxj.xpopup.XPopup
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.SpanUtils
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.lanmelor.EventLogger
import com.lanmelor.GameSdkHelper
import com.lanmelor.ImageLoader
import com.lxj.xpopup.animator.PopupAnimator
import com.lxj.xpopup.animator.ScaleAlphaAnimator
import com.lanmelor.StringLookup
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.LastGameDetail
import com.daltatix.yhyyb.databinding.DialogEmbedGameV2Binding
import com.daltatix.yhyyb.databinding.ItemGameBinding
import com.daltatix.yhyyb.databinding.ItemGameTiktokBinding
import java.lang.ref.WeakReference
import kotlin.math.abs

/**
 * Each instance is built for one game and one mode; videoMode is read at creation, at each click
 * and after showing to choose layout, texts and logged fields.
 */
@SuppressLint("ViewConstructor")
class EmbedGameV2Dialog(
    context: Context,
    private val lastGameDetail: LastGameDetail,
    private val videoMode: Boolean,
    private val callback: ActionCallback
) : FullScreenPopupView(context) {
    /**
     * The popup calls this only from the "play more" button, after it has dismissed itself and
     * logged its event; the "continue game" button never calls it.
     */
    fun interface ActionCallback {
        fun onAction()
    }

    /**
     * Assigned once, at the end of onCreate, after all views have been bound.
     */
    private var binding: DialogEmbedGameV2Binding? = null

    companion object {
        // Only one instance of this dialog is kept on screen at a time
        private var weakDialog: WeakReference<BasePopupView>? = null

        /**
         * Dismisses the tracked popup if it is still alive and always clears the reference. If
         * nothing is tracked or the popup has been collected, no view is touched.
         */
        fun dismissCurrent() {
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }

        /**
         * Back press and outside touch are turned off, so only the two buttons inside can close
         * the popup. The shown popup is then recorded as the current one.
         */
        fun show25(
            context: Context,
            lastGameDetail: LastGameDetail,
            videoMode: Boolean,
            callback: ActionCallback
        ) {
            if (weakDialog != null) {
                dismissCurrent()
            }
            val dialog = XPopup.Builder(context).dismissOnBackPressed(false).dismissOnTouchOutside(false).asCustom(
                EmbedGameV2Dialog(context, lastGameDetail, videoMode, callback)
            ).show()
            weakDialog = WeakReference(dialog)
        }
    }

    /**
     * Fills the normal-mode game card from lastGameDetail. Only the cover image is shown, and both
     * video views stay hidden.
     */
    private fun bindGame(binding: ItemGameBinding) {
        binding.itemGameImg.isVisible = true
        binding.itemGameVideo.isVisible = false
        binding.itemGameVideoVoice.isVisible = false

        val coverUrl = lastGameDetail.coverUrl
        val options = RequestOptions().transform(CenterCrop())
        ImageLoader.loadImage(
            binding.itemGameImg,
            coverUrl,
            options,
            R.mipmap.item_loading,
            R.mipmap.item_load_fail
        )
        binding.itemNameText.text = lastGameDetail.productName
        binding.itemColumnText.text = lastGameDetail.listPageClassifyStr
        binding.itemAmountText.text =
            String.format(StringLookup.lookupText(""), lastGameDetail.taskCountMoney)
        binding.itemCommentText.text = lastGameDetail.simpleDesc

        binding.itemPersonText.text = lastGameDetail.inPlayNumberStr
        val randomHeadUrls = lastGameDetail.randomHeadUrls
        // An empty list leaves all four avatars as they are. Otherwise the indices wrap with
        // modulo, so a shorter list repeats. For example, with 2 URLs the avatars get indices 0,
        // 1, 0, 1, and with 1 URL all four show the first.
        if (randomHeadUrls.isNotEmpty()) {
            loadHeadImg(randomHeadUrls[0], binding.itemHeadImg1)
            loadHeadImg(randomHeadUrls[0], binding.itemHeadImg1)
            loadHeadImg(randomHeadUrls[1 % randomHeadUrls.size], binding.itemHeadImg2)
            loadHeadImg(randomHeadUrls[2 % randomHeadUrls.size], binding.itemHeadImg3)
            loadHeadImg(randomHeadUrls[3 % randomHeadUrls.size], binding.itemHeadImg4)
        }
    }

    /**
     * Video-mode version of bindGame. It also sets the rating bar from star and starScore and
     * appends a looked-up suffix to the column text; the cover and avatar logic are the same.
     */
    private fun bindGame2Tiktok(binding: ItemGameTiktokBinding) {
        binding.itemGameImg.isVisible = true
        binding.itemGameVideo.isVisible = false
        binding.itemGameVideoVoice.isVisible = false

        val coverUrl = lastGameDetail.coverUrl
        val options = RequestOptions().centerCrop()
        ImageLoader.loadImage(
            binding.itemGameImg,
            coverUrl,
            options,
            R.mipmap.item_loading,
            R.mipmap.item_load_fail
        )
        binding.itemNameText.text = lastGameDetail.productName
        binding.itemColumnText.text =
            lastGameDetail.listPageClassifyStr + StringLookup.lookupText("")
        binding.itemAmountText.text =
            String.format(StringLookup.lookupText(""), lastGameDetail.taskCountMoney)
        binding.itemCommentText.text = lastGameDetail.simpleDesc

        binding.itemPersonText.text = lastGameDetail.inPlayNumberStr
        val randomHeadUrls = lastGameDetail.randomHeadUrls
        binding.gameScoreRatingBar.setScore(lastGameDetail.star, lastGameDetail.starScore)

        if (randomHeadUrls.isNotEmpty()) {
            loadHeadImg(randomHeadUrls[0], binding.itemHeadImg1)
            loadHeadImg(randomHeadUrls[0], binding.itemHeadImg1)
            loadHeadImg(randomHeadUrls[1 % randomHeadUrls.size], binding.itemHeadImg2)
            loadHeadImg(randomHeadUrls[2 % randomHeadUrls.size], binding.itemHeadImg3)
            loadHeadImg(randomHeadUrls[3 % randomHeadUrls.size], binding.itemHeadImg4)
        }
    }

    /**
     * Binds the inflated content, wires both buttons, then inflates and fills only the item layout
     * that matches the mode, so the other layout is never built.
     */
    override fun onCreate() {
        super.onCreate()
        val binding = DialogEmbedGameV2Binding.bind(contentView)

        // Repeated taps within 500 ms are ignored. The popup is dismissed before the mode-specific
        // event is sent and before the callback runs; the video-mode event also carries the
        // product id and name.
        ClickUtils.applySingleDebouncing(binding.tvPlayMore, 500) {
            dismissCurrent()

            when (videoMode) {
                true -> {
                    EventLogger.createEvent(StringLookup.lookupText(""))
                        .putString(StringLookup.lookupText(""), StringLookup.lookupText(""))
                        .putString(StringLookup.lookupText(""), StringLookup.lookupText(""))
                        .putString(StringLookup.lookupText(""), lastGameDetail.prdId)
                        .putString(StringLookup.lookupText(""), lastGameDetail.productName).send()
                }

                else -> {
                    EventLogger.createEvent(StringLookup.lookupText(""))
                        .putString(StringLookup.lookupText(""), StringLookup.lookupText(""))
                        .putString(StringLookup.lookupText(""), StringLookup.lookupText("")).send()
                }
            }

            callback.onAction()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // Records the product id and name through EventLogger and passes them to GameSdkHelper
        // before dismissing. Unlike "play more", it does not invoke the callback.
        ClickUtils.applySingleDebouncing(binding.tvContinueGame, 500) {
            val prdId = lastGameDetail.prdId
            val prdName = lastGameDetail.productName
            EventLogger.trackEvent(StringLookup.lookupText("") + prdId + StringLookup.lookupText("") + prdName)
            GameSdkHelper.getInstance().onEvent(prdId, prdName)
            dismissCurrent()

            if (videoMode) {
                EventLogger.createEvent(StringLookup.lookupText(""))
                    .putString(StringLookup.lookupText(""), StringLookup.lookupText(""))
                    .putString(StringLookup.lookupText(""), StringLookup.lookupText(""))
                    .putString(StringLookup.lookupText(""), lastGameDetail.prdId)
                    .putString(StringLookup.lookupText(""), lastGameDetail.productName).send()
            } else {
                EventLogger.createEvent(StringLookup.lookupText(""))
                    .putString(StringLookup.lookupText(""), StringLookup.lookupText(""))
                    .putString(StringLookup.lookupText(""), StringLookup.lookupText(""))
                    .putString(StringLookup.lookupText(""), lastGameDetail.prdId)
                    .putString(StringLookup.lookupText(""), lastGameDetail.productName)
                    .send()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // Video mode uses the tiktok card and background and never shows the rank banner. Normal
        // mode may show the banner, depending on activeStatus.
        if (videoMode) {
            val itemBinding = ItemGameTiktokBinding.bind(binding.guideItemGameTiktok.inflate())
            bindGame2Tiktok(itemBinding)

            binding.flBackground.setBackgroundResource(R.mipmap.img_embed_game_tiktok_video)

            binding.tvPlayMore.text = StringLookup.lookupText("")
            binding.tvContinueGame.text = StringLookup.lookupText("")

            binding.clRank.isGone = true
        } else {
            val itemBinding = ItemGameBinding.bind(binding.guideItemGame.inflate())
            bindGame(itemBinding)

            binding.flBackground.setBackgroundResource(R.mipmap.img_embed_game_second_launch_2)

            binding.tvPlayMore.text = StringLookup.lookupText("")
            binding.tvContinueGame.text = StringLookup.lookupText("")

            // Status 1 shows the banner with content that depends on rankOffset, status 2 always
            // shows the fireworks banner, and any other value hides it.
            when (lastGameDetail.activeStatus) {
                1 -> {
                    binding.clRank.isVisible = true

                    // A negative offset shows a styled message with the offset's absolute value in
                    // a larger 22 dp span between 16 dp parts. For example, -3 is shown as 3, with
                    // the down arrow made visible. Zero or a positive offset falls to the
                    // fireworks message.
                    if (lastGameDetail.rankOffset < 0) {
                        binding.ivRankBg.setBackgroundResource(R.drawable.bg_ff7300_ffb200_c8)
                        SpanUtils.with(binding.tvRankMessage).append(StringLookup.lookupText(""))
                            .setForegroundColor(Color.WHITE).setFontSize(16, true)
                            .append(abs(lastGameDetail.rankOffset).toString())
                            .setForegroundColor(Color.parseColor(StringLookup.lookupText(""))).setFontSize(22, true)
                            .append(StringLookup.lookupText("")).setFontSize(16, true)
                            .create()

                        binding.tvRankMessage.textSize = 12F

                        binding.ivRankDown.visibility = View.VISIBLE
                    } else {
                        binding.ivRankBg.setBackgroundResource(R.mipmap.img_embed_game_second_launch_fireworks)
                        binding.tvRankMessage.text = StringLookup.lookupText("")
                    }
                }

                2 -> {
                    binding.clRank.isVisible = true

                    binding.ivRankBg.setBackgroundResource(R.mipmap.img_embed_game_second_launch_fireworks)
                    binding.tvRankMessage.text = StringLookup.lookupText("")
                }

                else -> {
                    binding.clRank.isGone = true
                }
            }
        }
        this.binding = binding
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_embed_game_v2
    }

    /**
     * Sends one exposure event per show, carrying the product id and name; its other constant
     * fields differ by mode.
     */
    override fun doAfterShow() {
        super.doAfterShow()
        if (videoMode) {
            EventLogger.createEvent(StringLookup.lookupText(""))
                .putString(StringLookup.lookupText(""), StringLookup.lookupText(""))
                .putString(StringLookup.lookupText(""), lastGameDetail.prdId)
                .putString(StringLookup.lookupText(""), lastGameDetail.productName)
                .send()
        } else {
            val builder = EventLogger.createEvent(StringLookup.lookupText(""))
                .putString(StringLookup.lookupText(""), StringLookup.lookupText(""))
                .putString(StringLookup.lookupText(""), lastGameDetail.prdId)
                .putString(StringLookup.lookupText(""), lastGameDetail.productName)

            // Only status 1 adds currentRank and currentCheckPoint as integer fields; other
            // statuses send the event without them.
            when (lastGameDetail.activeStatus) {
                1 -> {
                    builder.putInt(StringLookup.lookupText(""), lastGameDetail.currentRank)
                    builder.putInt(StringLookup.lookupText(""), lastGameDetail.currentCheckPoint)
                }
            }

            builder.send()
        }
    }


    /**
     * Loads an avatar with no extra request options, using the same default head image as both the
     * loading placeholder and the failure image.
     */
    private fun loadHeadImg(imgUrl: String, imageView: ImageView) {
        ImageLoader.loadImage(
            imageView,
            imgUrl,
            null,
            R.mipmap.default_head,
            R.mipmap.default_head
        )
    }

    /**
     * The popup scales and fades in from the center for the popup's animationDuration, instead of
     * the default full-screen animation.
     */
    override fun getPopupAnimator(): PopupAnimator {
        return ScaleAlphaAnimator(
            popupContentView,
            animationDuration,
            PopupAnimation.ScaleAlphaFromCenter
        )
    }
}
