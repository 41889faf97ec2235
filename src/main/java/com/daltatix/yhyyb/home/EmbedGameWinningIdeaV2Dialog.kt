/*
 * Shows a full-screen guide popup that steps through three video-backed frames and ends on a game
 * offer. A main ExoPlayer plays a three-item playlist, and a second player plays one background
 * clip. Each playlist transition, end of playback or tap on a frame sets currentFrame, and
 * switchNext changes which frame view is visible. Frame 4 shows either one game (style A, with
 * optional timed auto-entry) or a list (style B). The companion keeps at most one instance
 * reachable, and the host activity's lifecycle pauses, resumes and releases both players until
 * beforeDismiss detaches the observer.
 */
package com.daltatix.yhyyb.home

import com.lanmelor.ResourceUtils
import com.lxj.xpopup.XPopup
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.DebouncingUtils
import com.blankj.utilcode.util.ThreadUtils
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.impl.FullScreenPopupView
import com.lanmelor.AdStateManager
import com.lanmelor.EventLogger
import com.lanmelor.GameListInfo
import com.lanmelor.GameSdkHelper
import com.lanmelor.ImageLoader
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ExoPlayer
import com.lanmelor.ProductItem
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogEmbedGameWinningIdeaV2Binding
import java.lang.ref.WeakReference

/**
 * Takes the mask location and size from the caller, and observes the host activity's lifecycle so
 * that video playback follows the screen's foreground state.
 */
@SuppressLint("ViewConstructor")
class EmbedGameWinningIdeaV2Dialog(
    context: Context,
    private val winningIdeaPopGameBean: GameListInfo,
    private val frame2MaskLocation: IntArray,
    private val frame2MaskW: Int,
    private val frame2MaskH: Int,
) : FullScreenPopupView(context), LifecycleEventObserver {

    companion object {
        /**
         * Holds the only record of the open popup. It is cleared only by dismissCurrent, and a
         * weak reference lets the popup be collected without this field keeping it alive.
         */
        private var weakDialog: WeakReference<BasePopupView>? = null

        /**
         * Dismisses the popup if it is still alive, then drops the reference so that isShowing
         * turns false.
         */
        fun dismissCurrent() {
            if (weakDialog == null) return
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }

        /**
         * True whenever a reference is held, even if its referent has been collected. Only
         * dismissCurrent resets it.
         */
        val isShowing: Boolean
            get() = weakDialog != null

        fun show(
            context: Context,
            gameListInfo: GameListInfo,
            frameLocation: IntArray,
            maskW: Int,
            maskH: Int,
        ) {
            // Closes any previous popup first, so two of these popups never stack through this
            // entry point.
            if (weakDialog != null) {
                dismissCurrent()
            }
            // Back press and outside touches are disabled, so the popup closes only through its
            // own buttons, a game pick or a player error.
            val popup = XPopup.Builder(context).dismissOnBackPressed(false).dismissOnTouchOutside(false)
                .shadowBgColor(Color.TRANSPARENT).hasShadowBg(false)
                .asCustom(EmbedGameWinningIdeaV2Dialog(context, gameListInfo, frameLocation, maskW, maskH))
                .show()
            weakDialog = WeakReference(popup)
        }
    }

    private var binding: DialogEmbedGameWinningIdeaV2Binding? = null
    /**
     * The order matters: an item's index decides the frame shown when it starts, so this list also
     * serves as the lookup table in onMediaItemTransition.
     */
    private val mediaItems: List<MediaItem> = listOf<MediaItem>(
        MediaItem.fromUri(StringLookup.decode("") + context.packageName + StringLookup.decode("")),
        MediaItem.fromUri(StringLookup.decode("") + context.packageName + StringLookup.decode("")),
        MediaItem.fromUri(StringLookup.decode("") + context.packageName + StringLookup.decode("")),
    )
    private val player by lazy {
        ExoPlayer.Builder(context)
            .build()
    }
    private val playerListener = object : Player.Listener {
        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            super.onMediaItemTransition(mediaItem, reason)
            // Move to the frame that follows the item that just started playing
            val i = mediaItems.indexOfFirst {
                // An item without localConfiguration never matches, so an unknown item gives -1
                // and changes nothing.
                it.localConfiguration != null && it.localConfiguration?.uri == mediaItem?.localConfiguration?.uri
            }
            // For example, the second item (index 1) gives frame 2 and the third (index 2) gives
            // frame 3. The first item gives frame 1, for which switchNext has no branch.
            if (i >= 0 && i + 1 <= maxFrame - 1) {
                currentFrame = i + 1
                switchNext()
            }
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            // End of the playlist jumps straight to the game frame, whatever frame was current.
            if (playbackState == Player.STATE_ENDED) {
                currentFrame = 4
                switchNext()
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            super.onPlayerError(error)
            // Any playback error closes the popup, and beforeDismiss then cancels the timer and
            // releases both players.
            dismissCurrent()
        }
    }

    private val bgPlayer by lazy {
        ExoPlayer.Builder(context)
            .build()
    }

    /**
     * Runs 1 to 4. switchNext has no branch for 1 or for values above 4, so those values leave the
     * views unchanged.
     */
    private var currentFrame = 1
    private val maxFrame = 4
    /**
     * Style A offers a single game. In forced mode the close button is hidden and the player may
     * be sent into the game by the timer set in switchNext.
     */
    private fun styleA(isForceEnter: Boolean, game: ProductItem) {
        val binding = binding ?: return
        ImageLoader.loadImage(binding.ivGameStyleA, game.pictureUrl)
        if (isForceEnter) {
            binding.ivCloseStyleA.visibility = View.GONE
            ClickUtils.applySingleDebouncing(binding.ivGameStyleA) {
                // Cancels the pending auto-entry, so a tap followed by the timer cannot enter and
                // log the game twice.
                delay2ForceEnterGameRunnable?.let { ThreadUtils.getMainHandler().removeCallbacks(it) }
                go2GameWithStyleA(game)
            }
        } else {
            binding.ivCloseStyleA.visibility = View.VISIBLE
            binding.ivCloseStyleA.setOnClickListener {
                dismissCurrent()
                EventLogger.with(StringLookup.decode(""))
                    .putString(StringLookup.decode(""), StringLookup.decode(""))
                    .putString(
                        StringLookup.decode(""),
                        StringLookup.decode(""),
                    )
                    .putString(StringLookup.decode(""), game.prdId)
                    .putString(StringLookup.decode(""), game.productName)
                    .send()
            }
            ClickUtils.applySingleDebouncing(binding.ivGameStyleA) {
                go2GameWithStyleA(game)
            }
        }
    }

    private var delay2ForceEnterGameRunnable: Runnable? = null
    /**
     * Read when the runnable fires, not when it is scheduled.
     */
    private var delay2ForceEnterGameInfo: ProductItem? = null
    /**
     * Enables the game SDK and dismisses the popup before sending the click log. A forced entry
     * adds an extra int field set to 1 to that log.
     */
    private fun go2GameWithStyleA(game: ProductItem, isForceEnter: Boolean = false) {
        EventLogger.trackEvent(StringLookup.decode("") + game.prdId + StringLookup.decode("") + game.productName)
        GameSdkHelper.instance.onEvent(game.prdId, game.productName)
        GameSdkHelper.instance.isEnabled = true
        dismissCurrent()
        if (!isForceEnter) {
            EventLogger.with(StringLookup.decode(""))
                .putString(StringLookup.decode(""), StringLookup.decode(""))
                .putString(StringLookup.decode(""), StringLookup.decode(""))
                .putString(StringLookup.decode(""), game.prdId)
                .putString(StringLookup.decode(""), game.productName)
                .send()
        } else {
            EventLogger.with(StringLookup.decode(""))
                .putString(StringLookup.decode(""), StringLookup.decode(""))
                .putString(StringLookup.decode(""), StringLookup.decode(""))
                .putInt(StringLookup.decode(""), 1)
                .putString(StringLookup.decode(""), game.prdId)
                .putString(StringLookup.decode(""), game.productName)
                .send()
        }
    }

    /**
     * Style B lists every game in a RecyclerView whose visible height grows with the list size up
     * to a cap.
     */
    private fun styleB(gameList: List<ProductItem>) {
        val binding = binding ?: return
        binding.clGameStyleB.ivCloseStyleB.setOnClickListener {
            dismissCurrent()
            EventLogger.with(StringLookup.decode(""))
                .putString(StringLookup.decode(""), StringLookup.decode(""))
                .putString(
                    StringLookup.decode(""),
                    StringLookup.decode(""),
                )
                .putString(StringLookup.decode(""), gameList.joinToString(StringLookup.decode("")) { it.prdId })
                .putString(StringLookup.decode(""), gameList.joinToString(StringLookup.decode("")) { it.productName })
                .send()
        }
        val adapter = EmbedGameWinningIdeaV2GameAdapter()
        binding.clGameStyleB.rvGameListStyleB.layoutManager = LinearLayoutManager(context)
        binding.clGameStyleB.rvGameListStyleB.adapter = adapter

        val divider =
            ResourceUtils.getDimensionSize(context, R.dimen.wan_dp_2)
        val itemHeight = ResourceUtils.getDimensionSize(context, R.dimen.wan_dp_149)
        // For example, with an item height of 100 px, a divider of 4 and a cap of 300, two games
        // give 204 px. Three games give 304 px, which is cut to 300.
        var listH = gameList.size * itemHeight + divider
        val max = ResourceUtils.getDimensionSize(context, R.dimen.wan_dp_450)
        if (listH >= max) {
            listH = max
        }
        // Applied only when the view's params are ConstraintLayout params; otherwise the view
        // keeps its layout height.
        val params = (binding.clGameStyleB.vGameListStyleB.layoutParams as? ConstraintLayout.LayoutParams)
        params?.let {
            it.height = listH
            binding.clGameStyleB.vGameListStyleB.layoutParams = it
        }
        adapter.setOnItemClickListener { _, view, position ->
            if (!DebouncingUtils.isValid(view, 800)) return@setOnItemClickListener
            // A position that no longer exists in the adapter is ignored instead of throwing.
            val game = adapter.data.getOrNull(position) ?: return@setOnItemClickListener
            EventLogger.trackEvent(StringLookup.decode("") + game.prdId + StringLookup.decode("") + game.productName)
            GameSdkHelper.instance.onEvent(game.prdId, game.productName)
            GameSdkHelper.instance.isEnabled = true
            dismissCurrent()
            EventLogger.with(StringLookup.decode(""))
                .putString(StringLookup.decode(""), StringLookup.decode(""))
                .putString(StringLookup.decode(""), StringLookup.decode(""))
                .putString(StringLookup.decode(""), game.prdId)
                .putString(StringLookup.decode(""), game.productName)
                .send()
        }
        // The data is set last, after the listener and the height are in place.
        adapter.setNewInstance(gameList.toMutableList())
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_embed_game_winning_idea_v2
    }

    private fun pause() {
        bgPlayer.pause()
        player.pause()
    }

    /**
     * The listener is removed before release, so no transition or error callback reaches this
     * popup afterwards.
     */
    private fun release() {
        bgPlayer.release()
        player.removeListener(playerListener)
        player.release()
    }

    private fun resume() {
        bgPlayer.playWhenReady = true
        player.playWhenReady = true
    }

    /**
     * Cancels the pending auto-entry before the observer is removed and the players are released,
     * so no game is entered after closing.
     */
    override fun beforeDismiss() {
        super.beforeDismiss()
        delay2ForceEnterGameRunnable?.let { ThreadUtils.getMainHandler().removeCallbacks(it) }
        (context as? FragmentActivity)?.lifecycle?.removeObserver(this)
        release()
    }

    override fun doAfterShow() {
        super.doAfterShow()
        // Sends the exposure log. Style B joins the ids and names of all games, while style A
        // reports the first game or empty values when the list is empty.
        if (winningIdeaPopGameBean.isTypeTwo()) {
            EventLogger.with(StringLookup.decode(""))
                .putString(StringLookup.decode(""), StringLookup.decode(""))
                .putString(
                    StringLookup.decode(""),
                    winningIdeaPopGameBean.gameList.joinToString(StringLookup.decode("")) { it.prdId },
                )
                .putString(
                    StringLookup.decode(""),
                    winningIdeaPopGameBean.gameList.joinToString(StringLookup.decode("")) { it.productName },
                )
                .send()
        } else {
            val game = winningIdeaPopGameBean.gameList.getOrNull(0)
            EventLogger.with(StringLookup.decode(""))
                .putString(StringLookup.decode(""), StringLookup.decode(""))
                .putString(StringLookup.decode(""), game?.prdId ?: "")
                .putString(StringLookup.decode(""), game?.productName ?: "")
                .send()
        }
    }

    /**
     * Makes exactly one of the frame views or game views visible for frames 2 to 4.
     */
    private fun switchNext() {
        when (currentFrame) {
            2 -> {
                binding?.cl1?.visibility = View.GONE
                binding?.cl2?.visibility = View.VISIBLE
                binding?.cl3?.visibility = View.GONE
                binding?.clGameStyleA?.visibility = View.GONE
                binding?.clGameStyleB?.root?.visibility = View.GONE
            }

            3 -> {
                binding?.cl1?.visibility = View.GONE
                binding?.cl2?.visibility = View.GONE
                binding?.cl3?.visibility = View.VISIBLE
                binding?.clGameStyleA?.visibility = View.GONE
                binding?.clGameStyleB?.root?.visibility = View.GONE
            }

            4 -> {
                binding?.cl1?.visibility = View.GONE
                binding?.cl2?.visibility = View.GONE
                binding?.cl3?.visibility = View.GONE
                // Frame 4 chooses the game view by the same type check that onCreate used to fill
                // it.
                if (winningIdeaPopGameBean.isTypeTwo()) {
                    binding?.clGameStyleB?.root?.visibility = View.VISIBLE
                    binding?.clGameStyleA?.visibility = View.GONE
                } else {
                    binding?.clGameStyleB?.root?.visibility = View.GONE
                    binding?.clGameStyleA?.visibility = View.VISIBLE
                    if (winningIdeaPopGameBean.isEnterGame()) {
                        // Enter the first game automatically after a short delay
                        delay2ForceEnterGameInfo = winningIdeaPopGameBean.gameList[0]
                        // Fires after 1000 ms on the main thread. A tap on the game in styleA or
                        // beforeDismiss removes it first.
                        delay2ForceEnterGameRunnable = Runnable {
                            val info = delay2ForceEnterGameInfo ?: return@Runnable
                            go2GameWithStyleA(info, true)
                        }.also { ThreadUtils.runOnUiThreadDelayed(it, 1000) }
                    }
                }
            }
        }
    }

    /**
     * Handles a tap on a frame. For example, at frame 2 a tap gives 3 and seeks to the third item,
     * whose transition callback sets 3 again. At frame 3 a tap gives 4 and pauses the player
     * instead of seeking, and switchNext shows the games.
     */
    private fun stopAndPlayNext() {
        if (currentFrame <= maxFrame) {
            currentFrame++
            if (currentFrame == maxFrame) {
                if (player.playWhenReady) {
                    player.playWhenReady = false
                }
            } else {
                player.seekToNextWindow()
            }
        }
        switchNext()
    }

    /**
     * Playback follows the activity only while the observer is registered, which is from onCreate
     * until beforeDismiss.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> resume()
            Lifecycle.Event.ON_PAUSE -> pause()
            Lifecycle.Event.ON_DESTROY -> release()
            else -> Unit
        }
    }

    override fun onCreate() {
        super.onCreate()
        (context as? FragmentActivity)?.lifecycle?.addObserver(this)
        // The binding must exist before styleA or styleB runs, since both return early without it.
        this.binding = DialogEmbedGameWinningIdeaV2Binding.bind(contentView)
        val binding = binding ?: return
        if (winningIdeaPopGameBean.isTypeTwo()) {
            styleB(winningIdeaPopGameBean.gameList)
        } else {
            // Style A reads the first game directly, so it needs a non-empty list.
            styleA(winningIdeaPopGameBean.isEnterGame(), winningIdeaPopGameBean.gameList[0])
        }
        binding.frame2MaskView.setRect(
            frame2MaskLocation.getOrNull(0) ?: 0,
            frame2MaskLocation.getOrNull(1) ?: 0, frame2MaskW, frame2MaskH,
        )
        val rect = binding.frame2MaskView.rect
        (binding.ivArrow.layoutParams as? ConstraintLayout.LayoutParams)?.marginStart = rect.centerX().toInt()
        bgPlayer.setMediaItem(MediaItem.fromUri(StringLookup.decode("") + context.packageName + StringLookup.decode("")))
        bgPlayer.prepare()
        bgPlayer.play()
        // The playlist is loaded in the same order as mediaItems, so playlist positions map to
        // frame numbers.
        player.addMediaItems(mediaItems)
        player.prepare()
        player.addListener(playerListener)
        player.play()
        // All three frames share one handler. Only the frame that is visible can receive the tap.
        binding.cl1.setOnClickListener { stopAndPlayNext() }
        binding.cl2.setOnClickListener { stopAndPlayNext() }
        binding.cl3.setOnClickListener { stopAndPlayNext() }
        AdStateManager.getInstance().markBanned()
    }
}
