/*
 * Shows a full-screen redeem-code popup. The typed code is sent to the server together with a
 * device value, and a result with task id 0 swaps the input panel for a result panel that lists up
 * to two reward amounts. When that result carries a video reward, the main button loads a rewarded
 * video through OnceVideoAdSupport; a verified close commits the reward and redraws the panel from
 * the returned snapshot in afterVideoAdReward. Every time the result panel is drawn, an animation
 * plays, and when it ends a feed ad is loaded into bannerContainer. currentFeedAdHolder tracks
 * that feed ad so closeFeedAd can clear it before the next load, and every handler returns early
 * while binding is null.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SpanUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.lanmelor.AdData
import com.lanmelor.AdError
import com.lanmelor.AdListenerAdapter
import com.lanmelor.AdRequest
import com.lanmelor.AdResponse
import com.lanmelor.AdUnit
import com.lanmelor.ApiClient
import com.lanmelor.DeviceInfoHelper
import com.lanmelor.FeedAdHolder
import com.lanmelor.LoadingManager
import com.lanmelor.Logger
import com.lanmelor.ResourceUtils
import com.lanmelor.RewardSnapshot
import com.lanmelor.AnalyticsReporter
import com.lanmelor.StringLookup
import com.lanmelor.TaskData
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.ad.OnceVideoAdSupport
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketRedeemCodeBinding
import com.daltatix.yhyyb.game.bussiness.utils.EnterpriseWxDialog
import org.json.JSONObject

/**
 * The lint rule for view constructors is silenced because the dialog is built in code by show.
 * callback.onRedeemed fires each time a redeem request succeeds with task id 0.
 */
@SuppressLint("ViewConstructor")
class GameEnhancedRedPacketRedeemCodeDialog(
    context: Context,
    private val redeemQqDeeplink: String,
    private val callback: OnRedeemListener,
) : FullScreenPopupView(context) {

    companion object {
        /**
         * Back presses and outside taps are both turned off, so the dialog closes only through the
         * dismiss calls in its own handlers.
         */
        fun show(context: Context, redeemQqDeeplink: String, callback: OnRedeemListener) {
            XPopup.Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .shadowBgColor(Color.parseColor(StringLookup.lookupText("")))
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .asCustom(GameEnhancedRedPacketRedeemCodeDialog(context, redeemQqDeeplink, callback))
                .show()
        }
    }

    /**
     * This layout is bound to WanGameBusinessDialogEnhancedRedpacketRedeemCodeBinding in onCreate;
     * the view ids used below come from it.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_enhanced_redpacket_redeem_code
    }

    /**
     * Called right after the server accepts a code and the result panel is drawn, before any video
     * reward is claimed.
     */
    interface OnRedeemListener {
        fun onRedeemed()
    }

    /**
     * Stays null until onCreate binds contentView, so every method that touches views checks it
     * first.
     */
    private var binding: WanGameBusinessDialogEnhancedRedpacketRedeemCodeBinding? = null

    /**
     * Holds the feed ad that is loading or showing. loadFeedAd sets it before calling load, and
     * closeFeedAd releases it and sets it back to null.
     */
    private var currentFeedAdHolder: FeedAdHolder? = null

    /**
     * Sends one analytics event after the popup has finished showing; the key, value and event
     * name all come from StringLookup.
     */
    override fun doAfterShow() {
        super.doAfterShow()
        val sensorsJsonData = JSONObject()
        sensorsJsonData.put(StringLookup.lookupText(""), StringLookup.lookupText(""))
        AnalyticsReporter.trackJson(
            StringLookup.lookupText(""),
            sensorsJsonData
        )
    }

    override fun onCreate() {
        super.onCreate()
        // contentView is inflated from getImplLayoutId by the time onCreate runs, so binding it
        // here gives every later handler live views.
        val dialogBinding =
            WanGameBusinessDialogEnhancedRedpacketRedeemCodeBinding.bind(contentView)
        binding = dialogBinding

        dialogBinding.ivClose.setOnClickListener {
            dismiss()
        }

        // Debounced so that several quick taps send one redeem request instead of duplicates.
        ClickUtils.applySingleDebouncing(dialogBinding.tvConfirm) {
            redeemClick()
        }

        // Pressing Done or Go on the keyboard submits exactly like the confirm button. Returning
        // true consumes that action, and any other action returns false so the field's default
        // handling still runs.
        dialogBinding.etRedeem.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
                redeemClick()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        // Builds underlined, colored text on go2QQ; SpanUtils writes the span into the view when
        // create is called.
        SpanUtils.with(dialogBinding.go2QQ)
            .append(StringLookup.lookupText(""))
            .setForegroundColor(Color.parseColor(StringLookup.lookupText("")))
            .setUnderline()
            .create()

        ClickUtils.applySingleDebouncing(dialogBinding.go2QQ) {
            // The dialog only moves on when the request succeeds and returns non-empty text: it
            // opens EnterpriseWxDialog with that text and dismisses itself. Any other result
            // leaves this dialog open with no message.
            ApiClient.fetchFirstText(object : ApiClient.ResultCallback<String> {
                override fun onResult(
                    success: Boolean,
                    nickname: String,
                    errCode: String?,
                    errMsg: String?
                ) {
                    if (success && nickname.isNotEmpty()) {
                        EnterpriseWxDialog.show(
                            context, nickname
                        )
                        dismiss()
                    }
                }
            })

            // This click event is built and sent on every tap, regardless of how the fetch above
            // turns out.
            val buttonSensorsJsonData = JSONObject()
            buttonSensorsJsonData.put(
                StringLookup.lookupText(""),
                StringLookup.lookupText("")
            )
            buttonSensorsJsonData.put(
                StringLookup.lookupText(""),
                StringLookup.lookupText(""),
            )
            AnalyticsReporter.trackJson(
                StringLookup.lookupText(""),
                buttonSensorsJsonData
            )
        }

        // This only underlines tvJust; its click handler and visibility are set later, whenever a
        // result panel is drawn.
        SpanUtils.with(dialogBinding.tvJust)
            .append(StringLookup.lookupText(""))
            .setUnderline()
            .create()
    }

    private fun redeemClick() {
        val dialogBinding = binding ?: return
        // The keyboard is hidden before the request goes out, and the code is trimmed, so an input
        // of "  AB12 " is sent as "AB12".
        KeyboardUtils.hideSoftInput(this)
        val code = dialogBinding.etRedeem.text.toString()
        execRedeem(code.trim())

        val sensorsJsonData = JSONObject()
        sensorsJsonData.put(StringLookup.lookupText(""), StringLookup.lookupText(""))
        sensorsJsonData.put(StringLookup.lookupText(""), StringLookup.lookupText(""))
        AnalyticsReporter.trackJson(StringLookup.lookupText(""), sensorsJsonData)
    }

    /**
     * There are three outcomes. Success with data and task id 0 draws the result panel and
     * notifies callback. Success with any other task id, for example 3, shows taskName as a toast
     * and keeps the input panel. A failure or null data shows a fixed toast.
     */
    private fun execRedeem(code: String) {
        val deviceValue = DeviceInfoHelper.deviceValue
        ApiClient.fetchTaskData(code, deviceValue, object : ApiClient.ResultCallback<TaskData?> {
            override fun onResult(
                success: Boolean,
                taskData: TaskData?,
                errCode: String?,
                errMsg: String?
            ) {
                if (success && taskData != null) {
                    if (taskData.taskId == 0) {
                        execRedeemSuccess(taskData)
                        callback.onRedeemed()
                        return
                    }
                    ResourceUtils.showShortToast(context, taskData.taskName)
                    return
                }
                ResourceUtils.showShortToast(context, StringLookup.lookupText(""))
            }
        })
    }

    private fun execRedeemSuccess(taskData: TaskData) {
        val dialogBinding = binding ?: return
        // Replaces the input panel with the result frame. clResult stays as it is until the
        // animation below ends.
        dialogBinding.clRedeem.visibility = GONE
        dialogBinding.flResult.visibility = VISIBLE

        // secondTask fills redBagRequestItem and firstTask fills cashRequestItem, each titled with
        // its amount; a null task hides its item.
        val secondTask = taskData.secondTask
        if (secondTask != null) {
            dialogBinding.redBagRequestItem.apply {
                setPicture(StringLookup.lookupText(""))
                setTitle("${secondTask.amount}")
                setSubTitle(StringLookup.lookupText(""))
            }
        } else {
            dialogBinding.redBagRequestItem.visibility = View.GONE
        }

        val firstTask = taskData.firstTask
        if (firstTask != null) {
            dialogBinding.cashRequestItem.apply {
                setPicture(StringLookup.lookupText(""))
                setTitle("${firstTask.amount}")
                setSubTitle(StringLookup.lookupText(""))
            }
        } else {
            dialogBinding.cashRequestItem.visibility = View.GONE
        }

        // The video variant widens ivRequestBtn to wan_dp_264, gives tvRequestBtn an 8dp start
        // margin and 20sp text, and shows ivRequestVideo and tvJust. The else branch sets every
        // one of these properties back (226 width, zero margin, 24sp, both hidden), because views
        // keep whatever values they were last given.
        if (taskData.reward != null && taskData.reward.hasVideoReward) {
            // Changing the params object alone does not trigger a new layout; assigning it back
            // through the layoutParams setter makes the view request layout with the new width.
            dialogBinding.ivRequestBtn.layoutParams.apply {
                width = ResourceUtils.getDimensionSize(context, R.dimen.wan_dp_264)
            }.run { dialogBinding.ivRequestBtn.layoutParams = this }

            (dialogBinding.tvRequestBtn.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                it.marginStart = ResourceUtils.getDimensionSize(context, R.dimen.wan_dp_8)
                dialogBinding.tvRequestBtn.layoutParams = it
            }
            // The textSize setter takes scaled pixels (sp), not raw pixels.
            dialogBinding.tvRequestBtn.textSize = 20f
            dialogBinding.tvRequestBtn.text =
                StringLookup.lookupText("")

            dialogBinding.ivRequestVideo.visibility = VISIBLE

            dialogBinding.tvJust.visibility = VISIBLE
            // In this variant tvJust closes the dialog without claiming the video reward.
            ClickUtils.applySingleDebouncing(dialogBinding.tvJust) {
                dismiss()
            }
            // The button starts the rewarded video and sends a click event; loadVideoAd checks the
            // reward flag again before it loads anything.
            ClickUtils.applySingleDebouncing(dialogBinding.ivRequestBtn) {
                loadVideoAd(taskData)

                val btnSensorsJsonData = JSONObject()
                val title = StringLookup.lookupText("")
                btnSensorsJsonData.put(StringLookup.lookupText(""), title)
                AnalyticsReporter.trackJson(
                    StringLookup.lookupText(""),
                    btnSensorsJsonData
                )

            }

            // An exposure event is sent once each time the video variant of the button is drawn.
            val sensorsJsonData = JSONObject()
            val title = StringLookup.lookupText("")
            sensorsJsonData.put(StringLookup.lookupText(""), title)
            AnalyticsReporter.trackJson(StringLookup.lookupText(""), sensorsJsonData)
        } else {
            dialogBinding.ivRequestBtn.layoutParams.apply {
                width = ResourceUtils.getDimensionSize(context, R.dimen.wan_dp_226)
            }.run { dialogBinding.ivRequestBtn.layoutParams = this }

            (dialogBinding.tvRequestBtn.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                it.marginStart = 0
                dialogBinding.tvRequestBtn.layoutParams = it
            }
            dialogBinding.tvRequestBtn.textSize = 24f
            dialogBinding.tvRequestBtn.text = StringLookup.lookupText("")

            dialogBinding.ivRequestVideo.visibility = GONE

            dialogBinding.tvJust.visibility = GONE
            // Rebinding tvJust replaces the dismiss handler that an earlier video-variant draw may
            // have installed.
            ClickUtils.applySingleDebouncing(dialogBinding.tvJust) {
                // do no anything
            }
            // Without a video reward, the main button just closes the dialog.
            ClickUtils.applySingleDebouncing(dialogBinding.ivRequestBtn) {
                dismiss()
            }
        }

        // The progress is reset to 0 and then driven by a separate 0-to-1 ValueAnimator that runs
        // for the animation view's own duration. For a 2000 ms animation, progress reaches 1 at
        // 2000 ms, and the end callback then shows clResult and loads the feed ad.
        dialogBinding.lottieAnimView.progress = 0f
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = dialogBinding.lottieAnimView.duration
            addUpdateListener {
                // If animatedValue is ever not a Float, the progress falls back to 0 instead of
                // throwing.
                val progress = it.animatedValue as? Float ?: 0f
                dialogBinding.lottieAnimView.progress = progress
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // do nothing
                }

                override fun onAnimationEnd(animation: Animator) {
                    dialogBinding.clResult.visibility = VISIBLE
                    // 加载自渲染广告
                    loadFeedAd()
                }

                override fun onAnimationCancel(animation: Animator) {
                    // do nothing
                }

                override fun onAnimationRepeat(animation: Animator) {
                    // do nothing
                }
            })
        }.run { start() }
    }

    private fun loadVideoAd(taskData: TaskData) {
        // Nothing is loaded without a reward object, without hasVideoReward, or when the context
        // is not an Activity, since the ad has to be shown on an Activity.
        val reward = taskData.reward ?: return
        if (!reward.hasVideoReward) {
            return
        }
        val activity = context as? Activity ?: return
        val adUnit = StringLookup.lookupText("")
        object : OnceVideoAdSupport(5000) {
            override fun shouldShowVipCover(): Boolean {
                return false
            }

            // The ad is shown as soon as it has loaded. The loading indicator started below is
            // closed by onAdResult or by any of the failure callbacks.
            override fun onLoaded() {
                Logger.instance.report(StringLookup.lookupText(""))
                showAd(activity, adUnit)
            }

            // The load-failure, timeout and show-error paths all log, close the loading indicator
            // and show a toast. The dialog stays open, so the user can tap the button again.
            override fun onLoadFailed(reason: String?) {
                Logger.instance.report(StringLookup.lookupText("") + (reason ?: ""))
                LoadingManager.dismissLoading()
                ResourceUtils.showShortToast(context, StringLookup.lookupText(""))
            }

            override fun onLoadTimeout() {
                super.onLoadTimeout()
                Logger.instance.report(StringLookup.lookupText(""))
                LoadingManager.dismissLoading()
                ResourceUtils.showShortToast(context, StringLookup.lookupText(""))
            }

            override fun onAdShowError(adData: AdData?, error: AdError?) {
                super.onAdShowError(adData, error)
                Logger.instance.report(
                    StringLookup.lookupText("") +
                            "${error?.code} ${error?.message}"
                )
                LoadingManager.dismissLoading()
                ResourceUtils.showShortToast(context, StringLookup.lookupText(""))
            }

            override fun onAdResult(adData: AdData) {
                LoadingManager.dismissLoading()
            }

            // A null response is only logged. If the reward is verified, it is committed against
            // reward.taskRewardId: a successful commit with data redraws the panel from the
            // snapshot, and a failed commit closes the dialog. If the reward is not verified, a
            // toast appears and the button stays bound to loadVideoAd for another try.
            override fun onAdClosed(adResponse: AdResponse?, isRewardVerify: Boolean) {
                if (adResponse == null) {
                    Logger.instance.report(StringLookup.lookupText(""))
                    return
                }
                if (isRewardVerify) {
                    Logger.instance.report(StringLookup.lookupText("") + adResponse.sessionId)
                    ApiClient.commitSnapshotType6(
                        adResponse,
                        reward.taskRewardId,
                        object : ApiClient.ResultCallback<RewardSnapshot?> {
                            override fun onResult(
                                success: Boolean,
                                data: RewardSnapshot?,
                                errCode: String?,
                                errMsg: String?
                            ) {
                                if (success && data != null) {
                                    afterVideoAdReward(data)
                                } else {
                                    Logger.instance.report(StringLookup.lookupText("") + adResponse.sessionId)
                                    dismiss()
                                }
                            }
                        })
                } else {
                    Logger.instance.report(StringLookup.lookupText("") + adResponse.sessionId)
                    ResourceUtils.showShortToast(context, StringLookup.lookupText(""))
                }
            }
        }.apply {
            // The loading indicator is shown before loadAd starts, so each callback above that
            // closes it is matched to this call.
            LoadingManager.showLoading()
            loadAd(activity, adUnit, "", "")
        }
    }

    // 激励视频奖励发放后展示结果
    fun afterVideoAdReward(data: RewardSnapshot) {
        // Redraws the result frame from the committed snapshot. clResult is hidden first so it
        // reappears only when the replayed animation finishes. redBag fills redBagRequestItem and
        // balance fills cashRequestItem, and each is set VISIBLE explicitly because an earlier
        // draw may have hidden it.
        val dialogBinding = binding ?: return
        dialogBinding.clRedeem.visibility = GONE
        dialogBinding.flResult.visibility = VISIBLE

        dialogBinding.clResult.visibility = GONE

        val redBagField = data.redBag
        if (redBagField != null) {
            dialogBinding.redBagRequestItem.apply {
                visibility = VISIBLE
                setPicture(StringLookup.lookupText(""))
                setTitle("${redBagField.amount}")
                setSubTitle(StringLookup.lookupText(""))
            }
        } else {
            dialogBinding.redBagRequestItem.visibility = View.GONE
        }

        val balanceField = data.balance
        if (balanceField != null) {
            dialogBinding.cashRequestItem.apply {
                visibility = VISIBLE
                setPicture(StringLookup.lookupText(""))
                setTitle("${balanceField.amount}")
                setSubTitle(StringLookup.lookupText(""))
            }
        } else {
            dialogBinding.cashRequestItem.visibility = View.GONE
        }

        // The button is always switched to the plain variant here, so after the video reward it
        // simply closes the dialog and cannot start another video.
        dialogBinding.ivRequestBtn.layoutParams.apply {
            width = ResourceUtils.getDimensionSize(context, R.dimen.wan_dp_226)
        }.run { dialogBinding.ivRequestBtn.layoutParams = this }

        (dialogBinding.tvRequestBtn.layoutParams as? ConstraintLayout.LayoutParams)?.let {
            it.marginStart = 0
            dialogBinding.tvRequestBtn.layoutParams = it
        }
        dialogBinding.tvRequestBtn.textSize = 24f
        dialogBinding.tvRequestBtn.text = StringLookup.lookupText("")

        dialogBinding.ivRequestVideo.visibility = GONE

        dialogBinding.tvJust.visibility = GONE
        ClickUtils.applySingleDebouncing(dialogBinding.tvJust) {
            // do no anything
        }
        ClickUtils.applySingleDebouncing(dialogBinding.ivRequestBtn) {
            dismiss()
        }

        // Replays the same animation as execRedeemSuccess. Its end calls loadFeedAd again, which
        // first closes the feed ad loaded after the earlier animation.
        dialogBinding.lottieAnimView.progress = 0f
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = dialogBinding.lottieAnimView.duration
            addUpdateListener {
                val progress = it.animatedValue as? Float ?: 0f
                dialogBinding.lottieAnimView.progress = progress
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // do nothing
                }

                override fun onAnimationEnd(animation: Animator) {
                    dialogBinding.clResult.visibility = VISIBLE
                    // 加载自渲染广告
                    loadFeedAd()
                }

                override fun onAnimationCancel(animation: Animator) {
                    // do nothing
                }

                override fun onAnimationRepeat(animation: Animator) {
                    // do nothing
                }
            })
        }.run { start() }
    }

    fun loadFeedAd() {
        // Closing first keeps at most one holder alive. This happens before the null checks, so
        // even an early return leaves no old feed ad behind.
        closeFeedAd()

        val dialogBinding = binding ?: return

        // bannerContainer is a nullable binding property, so the load is skipped when the layout
        // does not provide it. An Activity is also required because show needs one.
        val bannerContainer = dialogBinding.bannerContainer ?: return
        val activity = context as? Activity
        if (activity == null) {
            return
        }
        val adRequest = AdRequest().apply {
            container = bannerContainer
        }
        val adUnit = AdUnit(StringLookup.lookupText(""))
        // The holder is stored in currentFeedAdHolder before load is called, so closeFeedAd can
        // release it even if it never finishes loading.
        val adHolder = FeedAdHolder(context, adUnit, adRequest).apply {
            setListener(object : AdListenerAdapter() {
                override fun onAdFailed(error: String?) {
                    super.onAdFailed(error)
                    Logger.instance.info(StringLookup.lookupText("") + (error ?: ""))
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    Logger.instance.info(StringLookup.lookupText(""))
                    // 广告加载
                    if (isValid()) {
                        show(activity)
                        bannerContainer.visibility = VISIBLE
                    }
                }

                // When the user closes the ad, closeFeedAd empties and hides its container and
                // releases the holder.
                override fun onAdClosed() {
                    super.onAdClosed()
                    Logger.instance.info(StringLookup.lookupText(""))
                    closeFeedAd()
                }

                override fun onAdShown() {
                    super.onAdShown()
                    Logger.instance.info(StringLookup.lookupText(""))
                }
            })
            currentFeedAdHolder = this
            load()
        }
    }

    fun closeFeedAd() {
        // 取消自渲染广告
        currentFeedAdHolder?.let { holder ->
            holder.request?.container?.also {
                it.removeAllViews()
                it.visibility = GONE
            }
            holder.release()
        }
        currentFeedAdHolder = null
    }
}
