/*
 * Vertical full-screen video feed: a ViewPager2 pages through a TiktokListAdapter filled from
 * TiktokViewModel, with load-more appending further pages through the same fetch. Selecting a page
 * releases the GSY player, starts the player in the new holder and logs an exposure event. Like,
 * play, share and tips taps on a cover go to the view model or a dialog, and each sends an
 * analytics event. isPause and currentSelectedPosition are shared by the lifecycle callbacks and
 * the delayed play task, so a page chosen while paused is started on secondary resume. EventBus
 * registration spans onCreateView to onDestroyView.
 */
package com.daltatix.yhyyb.home.tiktok

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.biz.base.page.ViewPagerLazyFragment
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import org.greenrobot.eventbus.EventBus
import com.lanmelor.EventLogger
import com.lanmelor.GameAppInfo
import com.lanmelor.VideoEntry
import com.lanmelor.GameSdkHelper
import com.lanmelor.HolderViewProvider
import com.lanmelor.Logger2
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.lanmelor.StringLookup
import com.lanmelor.AdStateManager
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.PageTiktokBinding
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TiktokFragment : ViewPagerLazyFragment<PageTiktokBinding>() {

    /**
     * Set in onPause and cleared in onResume; playPosition reads it inside its delayed task, so
     * the check uses the state at run time, not at call time.
     */
    private var isPause = false

    /**
     * Created on first use through a ViewModelProvider scoped to this fragment; its
     * tiktokListLiveData drives the adapter in initData.
     */
    private val tiktokViewModel by lazy {
        ViewModelProvider(this).get(TiktokViewModel::class.java)
    }

    /**
     * Built lazily with one listener for all cover actions; each callback receives the tapped
     * video and its adapter position.
     */
    private val tiktokListAdapter: TiktokListAdapter by lazy {
        TiktokListAdapter(object : TiktokCoverVideoPlayer.OnCoverActionListener {

            // Toggles the like through the view model, then reports the tap with the video id.
            override fun onLikeClick(video: VideoEntry, position: Int) {
                video.apply {
                    tiktokViewModel.tiktokLikeOrCancel(this, position)
                    val eventBuilder1 =
                        EventLogger.EventBuilder(StringLookup.lookupText(""))
                            .putString(
                                StringLookup.lookupText(""),
                                StringLookup.lookupText("")
                            )
                            .putString(
                                StringLookup.lookupText(""),
                                StringLookup.lookupText("")
                            ).putInt(
                                StringLookup.lookupText(""),
                                id
                            )
                    // product is optional; without it the event carries only the fixed fields and
                    // the id.
                    product?.run {
                        eventBuilder1.putString(
                            StringLookup.lookupText(""),
                            prdId
                        ).putString(
                            StringLookup.lookupText(""),
                            productName
                        ).putInt(
                            StringLookup.lookupText(""),
                            iconPictureId
                        ).putString(
                            StringLookup.lookupText(""),
                            iconPictureName
                        )
                    }
                    eventBuilder1.send()
                }
            }

            // Notifies GameSdkHelper with the product id and name before logging, so a video
            // without a product produces only the analytics event.
            override fun onGamePlayClick(video: VideoEntry, position: Int) {
                video.apply {
                    product?.run {
                        GameSdkHelper.getInstance().onEvent(prdId, productName)
                    }
                    val eventBuilder = EventLogger.EventBuilder(StringLookup.lookupText("")).putString(
                        StringLookup.lookupText(""),
                        StringLookup.lookupText("")
                    ).putString(
                        StringLookup.lookupText(""),
                        StringLookup.lookupText("")
                    ).putInt(
                        StringLookup.lookupText(""),
                        id
                    )
                    product?.run {
                        eventBuilder.putString(
                            StringLookup.lookupText(""),
                            prdId
                        ).putString(
                            StringLookup.lookupText(""),
                            productName
                        ).putInt(
                            StringLookup.lookupText(""),
                            iconPictureId
                        ).putString(
                            StringLookup.lookupText(""),
                            iconPictureName
                        )
                    }
                    eventBuilder.send()
                }
            }

            // The share dialog opens only while the fragment has a context; the event is sent
            // either way.
            override fun onShareClick(video: VideoEntry, position: Int) {
                video.apply {
                    context?.apply {
                        TiktokShareDialog.show(this, video)
                    }
                    val eventBuilder1 = EventLogger.EventBuilder(StringLookup.lookupText("")).putString(
                        StringLookup.lookupText(""),
                        StringLookup.lookupText("")
                    ).putString(
                        StringLookup.lookupText(""),
                        StringLookup.lookupText("")
                    ).putInt(
                        StringLookup.lookupText(""),
                        id
                    )
                    product?.run {
                        eventBuilder1.putString(
                            StringLookup.lookupText(""),
                            prdId
                        ).putString(
                            StringLookup.lookupText(""),
                            productName
                        ).putInt(
                            StringLookup.lookupText(""),
                            iconPictureId
                        ).putString(
                            StringLookup.lookupText(""),
                            iconPictureName
                        )
                    }
                    eventBuilder1.send()
                }
            }

            // Shows the feedback dialog when attached, then logs the tap in the same shape as the
            // other cover actions.
            override fun onTipsClick(video: VideoEntry, position: Int) {
                context?.apply {
                    TiktokFeedbackDialog.show(this)
                }

                video.apply {
                    val eventBuilder2 = EventLogger.EventBuilder(StringLookup.lookupText("")).putString(
                        StringLookup.lookupText(""),
                        StringLookup.lookupText("")
                    ).putString(
                        StringLookup.lookupText(""),
                        StringLookup.lookupText("")
                    ).putInt(
                        StringLookup.lookupText(""),
                        id
                    )
                    product?.run {
                        eventBuilder2.putString(
                            StringLookup.lookupText(""),
                            prdId
                        ).putString(
                            StringLookup.lookupText(""),
                            productName
                        ).putInt(
                            StringLookup.lookupText(""),
                            iconPictureId
                        ).putString(
                            StringLookup.lookupText(""),
                            iconPictureName
                        )
                    }
                    eventBuilder2.send()
                }
            }
        })
    }

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): PageTiktokBinding {
        return PageTiktokBinding.inflate(inflater, container, false)
    }

    /**
     * Index of the page last selected, or -1 before any. onSecondaryResume uses it to start
     * playback when the player has no play position.
     */
    private var currentSelectedPosition: Int = -1

    /**
     * Sends an exposure event for the item at position; positions outside the data, such as 0 on
     * an empty list, are ignored.
     */
    private fun onItemExposure(position: Int) {
        if (position in 0 until tiktokListAdapter.data.size) {
            tiktokListAdapter.data[position].apply {
                val eventBuilder = EventLogger.EventBuilder(StringLookup.lookupText("")).putString(
                    StringLookup.lookupText(""),
                    StringLookup.lookupText("")
                ).putInt(
                    StringLookup.lookupText(""),
                    id
                )
                product?.run {
                    eventBuilder.putString(
                        StringLookup.lookupText(""),
                        prdId
                    ).putString(
                        StringLookup.lookupText(""),
                        productName
                    ).putInt(
                        StringLookup.lookupText(""),
                        iconPictureId
                    ).putString(
                        StringLookup.lookupText(""),
                        iconPictureName
                    )
                }
                eventBuilder.send()
            }
        }
    }

    /**
     * Runs 50 ms later on the pager's queue. The pager's first child is its internal RecyclerView;
     * if no holder exists yet for position or it has no videoPlayer view, nothing starts.
     */
    private fun playPosition(position: Int) {
        binding.vpTiktok.postDelayed({
            val isPlayOpen = isPause.not()
            // Example: if onPause runs within those 50 ms, playback is not started and the
            // position is kept for onSecondaryResume.
            if (isPlayOpen) {
                (binding.vpTiktok.getChildAt(0) as? RecyclerView)?.findViewHolderForAdapterPosition(position)?.let {
                    (it as? BaseViewHolder)?.getViewOrNull<TiktokCoverVideoPlayer>(R.id.videoPlayer)?.startPlayLogic()
                }
            } else {
                // While paused, only remember the position so it can be played on resume
                currentSelectedPosition = position
            }
        }, 50)
    }

    /**
     * Shows the loading state first; the result arrives through tiktokListLiveData, observed in
     * initData.
     */
    private fun requestTiktokList() {
        binding.statusLayout.showLoading()
        tiktokViewModel.fetchTiktokList()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initData() {
        // Each emission is a batch of videos appended to the adapter. Only a non-empty batch into
        // an empty adapter shows content, selects page 0, plays it and logs its exposure; later
        // batches just append.
        tiktokViewModel.tiktokListLiveData.observe(this) {
            // Taken before addData, because after appending the list is no longer empty and the
            // first-load branch would never run.
            val needScroll = tiktokListAdapter.data.isEmpty()
            tiktokListAdapter.addData(it)
            if (needScroll) {
                if (it.isNotEmpty()) {
                    binding.statusLayout.showLastChild()
                    currentSelectedPosition = 0
                    // Posted so the pager has a chance to bind page 0 before playPosition looks up
                    // its holder.
                    binding.vpTiktok.post {
                        playPosition(0)
                        onItemExposure(0)
                    }
                    // The guide shows only while AdStateManager reports no visit count;
                    // incrementing it right away keeps it from showing again once counted.
                    if (AdStateManager.getInstance().hasVisitCount().not()) {
                        AdStateManager.getInstance().incrementVisitCount()
                        binding.laGuide.visibility = View.VISIBLE
                        binding.laGuide.playAnimation()
                        // Returning false leaves the touch unconsumed by the listener, so the same
                        // press that hides the guide continues through normal touch handling.
                        binding.laGuide.setOnTouchListener { v: View, event: MotionEvent ->
                            if (event.action == MotionEvent.ACTION_DOWN && v.visibility == View.VISIBLE) {
                                binding.laGuide.visibility = View.GONE
                                binding.laGuide.pauseAnimation()
                                binding.laGuide.cancelAnimation()
                            }
                            false
                        }
                    }
                } else {
                    // An empty first batch shows the empty state, whose retry listener set in
                    // initView requests the list again.
                    binding.statusLayout.showEmpty()
                }
            }
            // Called for every emission, including empty ones, so the load-more footer always
            // leaves its loading state.
            tiktokListAdapter.loadMoreModule.loadMoreComplete()
        }
    }

    override fun initView() {
        binding.statusLayout.setEmptyRetryListener {
            requestTiktokList()
        }
        binding.vpTiktok.orientation = ViewPager2.ORIENTATION_VERTICAL
        binding.vpTiktok.adapter = tiktokListAdapter
        // Keeps one page on each side of the current one built, so the neighbouring holder is
        // usually present when selected.
        binding.vpTiktok.offscreenPageLimit = 1
        binding.vpTiktok.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Playback switches only when the GSY manager has a play position, its play tag equals
            // the StringLookup value, and the new page differs. Example: swiping from page 2 to
            // page 3 while page 2 plays releases it, starts page 3 and logs its exposure. With
            // nothing playing, selection only records currentSelectedPosition.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                currentSelectedPosition = position
                val playingPosition = GSYVideoManager.instance().getPlayPosition()
                val needPlay = playingPosition >= 0 &&
                        GSYVideoManager.instance().getPlayTag() == StringLookup.lookupText("") &&
                        position != playingPosition
                if (needPlay) {
                    GSYVideoManager.releaseAllVideos()
                    playPosition(position)
                    onItemExposure(position)
                }
            }
        })

        // Load-more fires when the list is one item from its end.
        tiktokListAdapter.loadMoreModule.preLoadNumber = 1
        tiktokListAdapter.loadMoreModule.loadMoreView = HolderViewProvider()
        // Uses the same view model fetch as the first load; results are appended by the observer
        // in initData, which also calls loadMoreComplete.
        tiktokListAdapter.loadMoreModule.setOnLoadMoreListener {
            Logger2.log(StringLookup.lookupText(""), StringLookup.lookupText(""))
            tiktokViewModel.fetchTiktokList()
        }
    }

    /**
     * The first request waits for lazyInitData instead of initData, while the observer and pager
     * are already set up.
     */
    override fun lazyInitData() {
        super.lazyInitData()
        requestTiktokList()
    }

    /**
     * Registered here and unregistered in onDestroyView, so onMessageEvent is called only while
     * the view exists.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        EventBus.getDefault().register(this)

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)

        // Releasing all videos when the view is destroyed stops any player still held by the GSY
        // manager.
        GSYVideoManager.releaseAllVideos()
    }

    override fun onPause() {
        super.onPause()

        // Set before pausing the player, so a playPosition task that is still pending sees the
        // pause and only records the position.
        isPause = true
        GSYVideoManager.onPause()
    }

    override fun onResume() {
        super.onResume()

        isPause = false
    }

    /**
     * If the GSY manager holds a play position, that video is resumed; otherwise the last selected
     * page, such as one chosen while paused, is started through playPosition. With neither,
     * nothing happens.
     */
    override fun onSecondaryResume() {
        super.onSecondaryResume()
        when {
            GSYVideoManager.instance().getPlayPosition() >= 0 -> {
                Logger2.log(StringLookup.lookupText(""), StringLookup.lookupText(""))
                GSYVideoManager.onResume(false)
            }

            currentSelectedPosition >= 0 -> {
                Logger2.log(StringLookup.lookupText(""), StringLookup.lookupText(""))
                playPosition(currentSelectedPosition)
            }
        }
    }

    /**
     * Any GameAppInfo posted on the default EventBus is handled on the main thread and stops all
     * videos, whatever its contents.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: GameAppInfo) {
        Logger2.log(StringLookup.lookupText(""), StringLookup.lookupText(""))
        GSYVideoManager.releaseAllVideos()
    }
}
