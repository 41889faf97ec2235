/*
 * A full-screen popup that offers a game reward in two ways: watch a rewarded video to get props
 * and a red bag, or take a smaller reward through the text link. onCreate binds the layout, shows
 * the request panel, fills it and plays a Lottie intro, and the buttons only appear once that
 * animation ends. A rewarded video leads to a server commit with the ad, after which the receive
 * panel is shown. From there the receive button either closes the dialog or shows the props
 * highlight tips, depending on a stored counter. Subclasses supply the animation name, the close
 * behaviour and the hooks for panel changes and clicks; binding and shouldLoadFeed are the state
 * shared between these steps.
 */
package com.daltatix.yhyyb.game.bussiness.container.props

import android.animation.Animator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import com.airbnb.lottie.FontAssetDelegate
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.SpanUtils
import com.lxj.xpopup.impl.FullScreenPopupView
import com.lanmelor.AdError
import com.lanmelor.AdListener2
import com.lanmelor.AdObject
import com.lanmelor.AdRequest
import com.lanmelor.AdResponse
import com.lanmelor.AdUnit
import com.lanmelor.AnalyticsReporter
import com.lanmelor.LoadingManager
import com.lanmelor.ApiClient
import com.lanmelor.DebugLogger2
import com.lanmelor.DialogListener
import com.lanmelor.FeedAdLoader
import com.lanmelor.PropsSceneParams
import com.lanmelor.GameContainer
import com.lanmelor.GameSettingsStore
import com.lanmelor.RedPacketTipsHelper
import com.lanmelor.ResourceUtils
import com.lanmelor.RewardInfo
import com.lanmelor.RewardSnapshot
import com.lanmelor.ScopeLocator
import com.lanmelor.ServiceLocator
import com.lanmelor.StatisticianLocator
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.ad.OnceVideoAdSupport
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogPropsScene4EnhancedRedpacketBinding
import org.json.JSONObject

/**
 * The constructor takes extra parameters, so this view can only be created in code and not
 * inflated from XML, which is why the lint check for the standard view constructor is suppressed.
 */
@SuppressLint("ViewConstructor")
abstract class GamePropsScene4EnhancedRedPacketDialog(
    context: Context,
    val sceneType: Int,
    val gameRequest: GameContainer,
    val currentGameStartLevel: Int,
    val propsSceneParams: PropsSceneParams,
    val sceneParamsRewardResult: RewardInfo,
    val callback: RewardCallback
) : FullScreenPopupView(context) {

    /**
     * Null until onCreate binds the content view; every layout and switch method reads it through
     * an early return or safe calls, so calling them earlier does nothing.
     */
    private var binding: WanGameBusinessDialogPropsScene4EnhancedRedpacketBinding? = null
    /**
     * Set in layoutRequest and read only in the Lottie end listener, so the feed banner is
     * requested after the intro finishes and not while it plays.
     */
    private var shouldLoadFeed = false

    /**
     * Resolved by the context's string form on each call; when nothing is registered the result is
     * null and every report call below becomes a no-op through the safe call.
     */
    private fun getGRController(): RedPacketTipsHelper? =
        ServiceLocator.resolve(context.toString())

    /**
     * Commits the reward with a null ad object, which is the path taken without watching a video.
     * On success the coins go to the callback and the dialog closes; on failure the outcome is
     * reported and the dialog closes anyway, so this path never leaves the popup open.
     */
    private fun justReceiveReward() {
        ApiClient.commitSnapshotType1(
            gameRequest.key,
            null,
            sceneParamsRewardResult.rewardId,
            object : ApiClient.ResultCallback<RewardSnapshot?> {
                override fun onResult(
                    success: Boolean,
                    data: RewardSnapshot?,
                    code: String?,
                    msg: String?
                ) {
                    if (success && data != null) {
                        GameSettingsStore.resetIntValue()
                        callback.onRewardReceived(data.coins)
                        hide()
                        val obj = JSONObject().apply {
                            put(StringLookup.lookupText(""), StringLookup.lookupText(""))
                            put(StringLookup.lookupText(""), "${StringLookup.lookupText("")}$sceneType")
                            // Falls back to 0 when the snapshot has no coins, so the analytics
                            // field is always present.
                            put(StringLookup.lookupText(""), data.coins?.amount ?: 0)
                            put(StringLookup.lookupText(""), gameRequest.key)
                            put(StringLookup.lookupText(""), gameRequest.label)
                        }
                        AnalyticsReporter.trackJson(
                            StringLookup.lookupText(""), obj
                        )
                    } else {
                        getGRController()?.report("${StringLookup.lookupText("")}$sceneType${StringLookup.lookupText("")}")
                        hide()
                    }
                }
            })
    }


    /**
     * Fills the highlight tips only while the per-game group-E count is below 3; at 3 or more the
     * receive button closes the dialog instead of showing the tips, so leaving them unfilled has
     * no visible effect.
     */
    private fun layoutPropsHighlightTips() {
        val binding = binding ?: return
        if (GameSettingsStore.getIntInGroupE(gameRequest.key) >= 3) return
        binding.gamePropsHighlightTips.tipsRateArray = propsSceneParams.matrix
    }


    /**
     * Fills the receive panel from the committed snapshot. The run block yields null only when
     * redBag is null, and in that case the elvis branch hides both the red-bag item and its tips
     * text.
     */
    private fun layoutReceive(data: RewardSnapshot) {
        val binding = binding ?: return
        binding.tvReceiveBtn.text = data.props?.userPropsContent.orEmpty()
        binding.redBagReceiveItem.run {
            data.redBag?.let { redBag ->
                binding.tvReceiveTips.text = StringLookup.lookupText("")
                setPicture(StringLookup.lookupText(""))
                setTitle(StringLookup.lookupText("") + redBag.amount)
                setSubTitle(StringLookup.lookupText(""))
                // Returning the item keeps the let result non-null whenever a red bag exists, so
                // the hiding branch below runs only for a missing red bag.
                this
            }
        } ?: run {
            binding.redBagReceiveItem.visibility = View.GONE
            binding.tvReceiveTips.visibility = View.GONE
        }
        // A missing props entry leaves propsReceiveItem as the layout defines it; its visibility
        // is not changed.
        data.props?.let { props ->
            binding.propsReceiveItem.run {
                setPicture(StringLookup.lookupText(""))
                setTitle(props.propsName + "" + props.propsNum)
            }
        }
        // With a count of 3 or more the click just closes. Below that, incrementIntValueAlt is
        // called and the tips are shown. For example, count 1 shows the tips and closes after the
        // delay in showPropsTips, while count 3 closes at once.
        ClickUtils.applySingleDebouncing(binding.ivReceiveBtn) {
            if (GameSettingsStore.getIntInGroupE(gameRequest.key) >= 3) {
                hide()
            } else {
                GameSettingsStore.incrementIntValueAlt()
                showPropsTips()
            }
        }
    }


    /**
     * Builds the request panel from the scene's reward info, wires the video button and the text
     * link, hides the controls and starts the intro animation that reveals them.
     */
    private fun layoutRequest() {
        val binding = binding ?: return
        binding.tvTitle.text = sceneParamsRewardResult.name
        binding.redBagRequestItem.run {
            // As in layoutReceive, the let result is null only when coins is null, and only then
            // is the red-bag request item hidden.
            sceneParamsRewardResult.coins?.let { coin ->
                setPicture(StringLookup.lookupText(""))
                setTitle("${coin.amount}")
                setSubTitle(StringLookup.lookupText(""))
                showHighest()
                this
            }
        } ?: run { binding.redBagRequestItem.visibility = View.GONE }
        sceneParamsRewardResult.props?.let { prop ->
            binding.propsRequestItem.run {
                setPicture(StringLookup.lookupText(""))
                setTitle(prop.propsName + "" + prop.propsNum)
            }
        }
        // Starts the video load, then runs the subclass click hook, then tracks the click.
        // Tracking does not wait for the ad, so it is recorded whether or not the video later
        // loads or rewards.
        ClickUtils.applySingleDebouncing(binding.ivRequestBtn) {
            loadVideoAd4ReceiveProps()
            onRequestBtnClick()
            val objects = JSONObject().apply {
                put(StringLookup.lookupText(""), StringLookup.lookupText(""))
                put(StringLookup.lookupText(""), StringLookup.lookupText("") + sceneType)
                put(StringLookup.lookupText(""), sceneParamsRewardResult.coins?.amount ?: 0)
                put(StringLookup.lookupText(""), currentGameStartLevel)
                put(StringLookup.lookupText(""), gameRequest.key)
                put(StringLookup.lookupText(""), gameRequest.label)
            }
            AnalyticsReporter.trackJson(
                StringLookup.lookupText(""), objects
            )
        }

        // The stored value decides what the text link does. At 3 or more it only closes the dialog
        // and flags the feed banner for loading. Below 3 it advertises the gems amount and commits
        // the reward directly, for example value 2 with 5 gems shows the lookup text followed by
        // "5元".
        if (GameSettingsStore.getIntValueB() >= 3) {
            SpanUtils.with(binding.tvJust)
                .append(StringLookup.lookupText("")).setUnderline()
                .create()
            ClickUtils.applySingleDebouncing(binding.tvJust) {
                hide()
            }
            shouldLoadFeed = true
        } else {
            SpanUtils.with(binding.tvJust)
                .append(StringLookup.lookupText("") + (sceneParamsRewardResult.gems?.amount ?: 0) + "元")
                .setUnderline()
                .create()
            ClickUtils.applySingleDebouncing(binding.tvJust) {
                justReceiveReward()
                val objects = JSONObject().apply {
                    put(StringLookup.lookupText(""), StringLookup.lookupText(""))
                    put(StringLookup.lookupText(""), StringLookup.lookupText("") + sceneType)
                    put(StringLookup.lookupText(""), sceneParamsRewardResult.gems?.amount ?: 0)
                    put(StringLookup.lookupText(""), currentGameStartLevel)
                    put(StringLookup.lookupText(""), gameRequest.key)
                    put(StringLookup.lookupText(""), gameRequest.label)
                }
                AnalyticsReporter.trackJson(
                    StringLookup.lookupText(""), objects
                )
            }
        }

        // buttons stay hidden until the intro animation has finished
        binding.ivRequestBtn.visibility = View.INVISIBLE
        binding.ivRequestAd.visibility = View.INVISIBLE
        binding.tvRequestBtn.visibility = View.INVISIBLE
        binding.tvJust.visibility = View.INVISIBLE


        // The animation is configured before playAnimation so that its font and text callbacks are
        // in place for the first frame.
        val lottieAnimView = binding.lottieAnimView
        lottieAnimView.setAnimation(startLottieAnimName())
        val tipsArr = propsSceneParams.detail.split("\n")
        // Every font the animation asks for, whatever the family or style, is replaced by the
        // bundled font. It falls back to sans-serif when the resource resolves to null or loading
        // throws, so a font problem cannot stop the animation from rendering.
        lottieAnimView.setFontAssetDelegate(object : FontAssetDelegate() {
            override fun fetchFont(fontFamily: String?): Typeface {
                return try {
                    ResourcesCompat.getFont(context, R.font.mini_jiancu_yuanti)
                        ?: Typeface.SANS_SERIF
                } catch (e: Exception) {
                    Typeface.SANS_SERIF
                }
            }

            override fun fetchFont(
                fontFamily: String?,
                fontStyle: String?,
                fontName: String?
            ): Typeface {
                return try {
                    ResourcesCompat.getFont(context, R.font.mini_jiancu_yuanti)
                        ?: Typeface.SANS_SERIF
                } catch (e: Exception) {
                    Typeface.SANS_SERIF
                }
            }
        })
        lottieAnimView.addValueCallback(
            KeyPath(StringLookup.lookupText("")),
            LottieProperty.TEXT
        ) { frameInfo -> tipsArr.getOrElse(0) { "" } }
        lottieAnimView.addValueCallback(
            KeyPath(StringLookup.lookupText("")),
            LottieProperty.TEXT
        ) { frameInfo -> tipsArr.getOrElse(0) { "" } }
        lottieAnimView.addValueCallback(
            KeyPath(StringLookup.lookupText("")),
            LottieProperty.TEXT
        ) { frameInfo -> tipsArr.getOrElse(1) { "" } }
        lottieAnimView.addValueCallback(
            KeyPath(StringLookup.lookupText("")),
            LottieProperty.TEXT
        ) { frameInfo -> tipsArr.getOrElse(1) { "" } }
        // Only the end event reveals the controls and starts the banner load; the cancel handler
        // is empty, so a cancelled animation leaves all four controls invisible.
        lottieAnimView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                if (shouldLoadFeed) {
                    loadFeedAdOnJustClickCountOver3()
                }
                binding.ivRequestBtn.visibility = View.VISIBLE
                binding.ivRequestAd.visibility = View.VISIBLE
                binding.tvRequestBtn.visibility = View.VISIBLE
                binding.tvJust.visibility = View.VISIBLE
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        lottieAnimView.playAnimation()
    }

    /**
     * Loads the banner only when the binding exists and the context is an Activity; otherwise it
     * returns without doing anything. The container is made visible by BannerAdListener once the
     * ad can be shown.
     */
    private fun loadFeedAdOnJustClickCountOver3() {
        binding?.bannerContainer?.let { container ->
            (context as? Activity)?.let { activity ->
                val request = AdRequest()
                request.setContainer(container)
                val adLoader = FeedAdLoader(
                    context,
                    AdUnit(StringLookup.lookupText("")),
                    request
                )
                adLoader.setAdListener(
                    BannerAdListener(
                        adLoader, activity, container
                    )
                )
                adLoader.load()
            }
        }
    }

    /**
     * Returns before showing any loading indicator if the context is not an Activity. Otherwise
     * the indicator is shown right before loadAd and dismissed on load failure, timeout, show
     * error or ad result.
     */
    private fun loadVideoAd4ReceiveProps() {
        val mActivity = (context as? Activity) ?: return
        val videoTag = StringLookup.lookupText("")
        val support = object : OnceVideoAdSupport(5000L) {
            // A close without a reward only shows a toast; the dialog stays on the request panel
            // so the button can be pressed again.
            override fun onAdClosed(ad: AdResponse?, rewarded: Boolean) {
                if (!rewarded) {
                    ResourceUtils.showShortToast(context, StringLookup.lookupText(""))
                }
            }

            // The ad is shown with the same tag it was loaded under.
            override fun onLoaded() {
                getGRController()?.report("${StringLookup.lookupText("")}$sceneType${StringLookup.lookupText("")}")
                showAd(mActivity, videoTag)
            }

            override fun onLoadFailed(msg: String?) {
                getGRController()?.report("${StringLookup.lookupText("")}$sceneType${StringLookup.lookupText("")}${msg.orEmpty()}")
                LoadingManager.dismissLoading()
                ResourceUtils.showShortToast(context, StringLookup.lookupText(""))
            }

            override fun onLoadTimeout() {
                super.onLoadTimeout()
                getGRController()?.report("${StringLookup.lookupText("")}$sceneType${StringLookup.lookupText("")}")
                LoadingManager.dismissLoading()
                ResourceUtils.showShortToast(context, StringLookup.lookupText(""))
            }

            // The reward is committed only when the ad object is present and the rewarded flag is
            // true; every other combination is reported with no state change.
            override fun onRewarded(ad: AdResponse?, rewarded: Boolean) {
                super.onRewarded(ad, rewarded)
                if (null != ad) {
                    if (rewarded) {
                        getGRController()?.report("${StringLookup.lookupText("")}$sceneType${StringLookup.lookupText("")}${ad.sessionId}")
                        videoAdReceiveReward(ad)
                    } else {
                        getGRController()?.report("${StringLookup.lookupText("")}$sceneType${StringLookup.lookupText("")}${ad.sessionId}")
                    }
                } else {
                    getGRController()?.report("${StringLookup.lookupText("")}$sceneType${StringLookup.lookupText("")}")
                }
            }

            override fun onAdShowError(adObject: AdObject?, error: AdError?) {
                super.onAdShowError(adObject, error)
                getGRController()?.report("${StringLookup.lookupText("")}$sceneType${StringLookup.lookupText("")}${error?.code} ${error?.message}")
                LoadingManager.dismissLoading()
                ResourceUtils.showShortToast(context, StringLookup.lookupText(""))
            }

            override fun onAdResult(adObject: AdObject) {
                LoadingManager.dismissLoading()
            }

            // The cover is requested only when the callback reports that ads are not blocked.
            override fun shouldShowVipCover(): Boolean = !callback.isAdBlocked()
        }
        LoadingManager.showLoading()
        support.loadAd(mActivity, videoTag, gameRequest.key, gameRequest.label)
    }

    /**
     * The callback is notified before the subclass hook runs.
     */
    private fun receiveProps(propsItem: RewardSnapshot.PropsItem?) {
        callback.onPropsReceived(propsItem)
        onReceiveProps()
    }

    /**
     * Commits the reward together with the ad. On success layoutReceive fills the panel before
     * switchReceive makes it visible and calls onReceiveUIShow, so the hook sees the panel already
     * populated. On failure the session id is reported and a toast is shown, and the request panel
     * stays up.
     */
    private fun videoAdReceiveReward(ad: AdResponse) {
        ApiClient.commitSnapshotType1(
            gameRequest.key,
            ad,
            sceneParamsRewardResult.rewardId,
            object : ApiClient.ResultCallback<RewardSnapshot?> {

                override fun onResult(
                    success: Boolean,
                    data: RewardSnapshot?,
                    code: String?,
                    msg: String?
                ) {
                    if (success && data != null) {
                        // This reset uses resetIntValueAlt, while the direct path in
                        // justReceiveReward calls resetIntValue.
                        GameSettingsStore.resetIntValueAlt()
                        receiveProps(data.props)
                        layoutReceive(data)
                        switchReceive()
                        val obj = JSONObject().apply {
                            put(StringLookup.lookupText(""), StringLookup.lookupText(""))
                            put(StringLookup.lookupText(""), "${StringLookup.lookupText("")}$sceneType")
                            put(StringLookup.lookupText(""), data.redBag?.amount ?: 0)
                            put(StringLookup.lookupText(""), data.balance?.amount ?: 0)
                            put(StringLookup.lookupText(""), gameRequest.key)
                            put(StringLookup.lookupText(""), gameRequest.label)
                        }
                        AnalyticsReporter.trackJson(
                            StringLookup.lookupText(""), obj
                        )
                    } else {
                        getGRController()?.report("${StringLookup.lookupText("")}$sceneType${StringLookup.lookupText("")}${ad.sessionId}")
                        ResourceUtils.showShortToast(
                            context, StringLookup.lookupText("")
                        )
                    }
                }
            })
    }

    /**
     * The dialog closes through the abstract hide 3000 ms after the tips appear. The delay is
     * posted on the tips view, so if the binding is null nothing is scheduled and the dialog stays
     * open.
     */
    private fun showPropsTips() {
        switchPropsHighlightTips()
        binding?.gamePropsHighlightTips?.postDelayed({ hide() }, 3000)
    }

    /**
     * This method and the two switch methods below each leave exactly one of the request panel,
     * the receive panel and the tips visible.
     */
    private fun switchPropsHighlightTips() {
        binding?.clRequest?.visibility = View.GONE
        binding?.clReceive?.visibility = View.GONE
        binding?.gamePropsHighlightTips?.visibility = View.VISIBLE
    }

    /**
     * Ends by calling the subclass hook, so the hook runs after the panel is already visible.
     */
    private fun switchReceive() {
        binding?.clRequest?.visibility = View.GONE
        binding?.clReceive?.visibility = View.VISIBLE
        binding?.gamePropsHighlightTips?.visibility = View.GONE
        onReceiveUIShow()
    }

    /**
     * Called once from onCreate before layoutRequest fills the panel, so onRequestUIShow runs
     * while the request views still hold their layout defaults.
     */
    private fun switchRequest() {
        binding?.clRequest?.visibility = View.VISIBLE
        binding?.clReceive?.visibility = View.GONE
        binding?.gamePropsHighlightTips?.visibility = View.GONE
        onRequestUIShow()
    }

    /**
     * Notifies the callback first, then releases the statistician scene; this is the counterpart
     * to acquireScene in doAfterShow.
     */
    override fun doAfterDismiss() {
        super.doAfterDismiss()
        callback.onDismiss()
        StatisticianLocator.getStatistician(context.toString())?.run {
            releaseScene(StringLookup.lookupText(""))
        }
    }

    /**
     * Acquires the statistician scene, notifies the scope service that a popup is shown, and
     * tracks the offered coins and gems, each defaulting to 0 when absent.
     */
    override fun doAfterShow() {
        super.doAfterShow()
        StatisticianLocator.getStatistician(context.toString())?.run {
            acquireScene(StringLookup.lookupText(""))
        }
        ScopeLocator.findService(context.toString())?.notifyPopupShown()
        val obj = JSONObject().apply {
            put(StringLookup.lookupText(""), StringLookup.lookupText(""))
            put(StringLookup.lookupText(""), "${StringLookup.lookupText("")}$sceneType")
            put(StringLookup.lookupText(""), sceneParamsRewardResult.coins?.amount ?: 0)
            put(StringLookup.lookupText(""), sceneParamsRewardResult.gems?.amount ?: 0)
            put(StringLookup.lookupText(""), currentGameStartLevel)
            put(StringLookup.lookupText(""), gameRequest.key)
            put(StringLookup.lookupText(""), gameRequest.label)
        }
        AnalyticsReporter.trackJson(
            StringLookup.lookupText(""), obj
        )
    }


    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_props_scene_4_enhanced_redpacket
    }

    /**
     * Order matters here: the binding must be set before switchRequest and the layout methods,
     * because each of them returns early or does nothing while the binding is null. The status bar
     * is made transparent with light mode and the navigation bar hidden, and only when a host
     * window exists.
     */
    override fun onCreate() {
        super.onCreate()
        hostWindow?.let { window ->
            BarUtils.setStatusBarColor(window, Color.TRANSPARENT)
            BarUtils.setStatusBarLightMode(window, true)
            BarUtils.setNavBarVisibility(window, false)
        }
        binding = WanGameBusinessDialogPropsScene4EnhancedRedpacketBinding.bind(contentView)
        switchRequest()
        layoutRequest()
        layoutPropsHighlightTips()
    }

    /**
     * Callbacks from the dialog to its owner; onDismiss from the parent listener is called in
     * doAfterDismiss.
     */
    interface RewardCallback : DialogListener {

        /**
         * Receives the props from a successful video commit, and may receive null when the
         * snapshot has none.
         */
        fun onPropsReceived(props: RewardSnapshot.PropsItem?)

        /**
         * Receives the coins from a successful direct commit, and may receive null.
         */
        fun onRewardReceived(reward: RewardSnapshot.CoinItem?)

        /**
         * Its negation decides whether the video support shows its cover.
         */
        fun isAdBlocked(): Boolean
    }

    /**
     * Asset name passed to setAnimation for the intro played in layoutRequest.
     */
    abstract fun startLottieAnimName(): String

    /**
     * Called from switchRequest each time the request panel becomes visible.
     */
    abstract fun onRequestUIShow()

    /**
     * Called on each debounced request click, right after the video load starts.
     */
    abstract fun onRequestBtnClick()

    /**
     * Called from switchReceive after the receive panel becomes visible.
     */
    abstract fun onReceiveUIShow()

    /**
     * Called after the callback has been given the props from a successful video commit.
     */
    abstract fun onReceiveProps()

    /**
     * Every path in this class that closes the popup goes through this subclass method.
     */
    abstract fun hide()

    /**
     * Shows the banner only if the loader reports it is still valid after loading, and only then
     * makes the container visible. On close it removes the ad views and hides the container, so a
     * closed banner leaves no empty space. Failures are only logged.
     */
    private class BannerAdListener(
        private val loader: FeedAdLoader,
        private val activity: Activity,
        private val container: FrameLayout,
    ) : AdListener2() {

        override fun onAdFailed(msg: String?) {
            super.onAdFailed(msg)
            DebugLogger2.instance.info("${StringLookup.lookupText("")}${msg.orEmpty()}")
        }

        override fun onAdLoaded() {
            super.onAdLoaded()
            DebugLogger2.instance.info(StringLookup.lookupText(""))
            val isReady = loader.isValid()
            if (isReady) {
                loader.show(activity)
                container.visibility = View.VISIBLE
            }
        }

        override fun onAdShown() {
            super.onAdShown()
            DebugLogger2.instance.info(StringLookup.lookupText(""))
        }

        override fun onAdClosed() {
            super.onAdClosed()
            DebugLogger2.instance.info(StringLookup.lookupText(""))
            container.removeAllViews()
            container.visibility = View.GONE
        }
    }

}
