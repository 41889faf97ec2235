/*
 * Shows a full-screen popup that offers the cash from a red-packet reward. The player can give it
 * up or watch a rewarded video to claim it. onCreate binds the layout, fills in the reward item,
 * wires both buttons, hides the action views and starts the Lottie animation. Tapping the request
 * button loads an ad through OnceVideoAdSupport. A completed reward is committed through ApiClient
 * with a RewardRequestCallback, which reports back through this dialog's callback, while
 * doAfterShow and the button tap send analytics events.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.lanmelor.AdError
import com.lanmelor.AdObject
import com.lanmelor.AdResponse
import com.lanmelor.AnalyticsReporter
import com.lanmelor.LoadingManager
import com.lanmelor.ApiClient
import com.lanmelor.DialogListener
import com.lanmelor.GameContainer
import com.lanmelor.Progress
import com.lanmelor.RedPacketTipsHelper
import com.lanmelor.ResourceUtils
import com.lanmelor.RewardSnapshot
import com.lanmelor.ScopeLocator
import com.lanmelor.ServiceLocator
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.ad.OnceVideoAdSupport
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketProcess3Binding
import org.json.JSONObject

/**
 * gameRequest and callback are internal rather than private so RewardRequestCallback can read the
 * game key, label and listener from the dialog it holds.
 */
@SuppressLint("ViewConstructor")
class GameEnhancedRedPacketProcess3Dialog(
    context: Context,
    internal val gameRequest: GameContainer,
    private val curGameTaskReward: Progress,
    internal val callback: Process3DialogListener
) : FullScreenPopupView(context) {

    /**
     * onCancel and onDismiss come from DialogListener. shouldBlockAd is read inverted by
     * shouldShowVipCover, so returning true hides the VIP cover.
     */
    interface Process3DialogListener : DialogListener {
        fun onRewardReceived(rewardData: RewardSnapshot.Amount?)
        fun shouldBlockAd(): Boolean
    }

    /**
     * Stays null until onCreate binds contentView.
     */
    private var binding: WanGameBusinessDialogEnhancedRedpacketProcess3Binding? = null

    companion object {
        /**
         * Outside touches and the back key are both disabled, so the popup only closes through the
         * give-up link or a completed ad.
         */
        fun show(
            context: Context,
            gameRequest: GameContainer,
            curGameTaskReward: Progress,
            callback: Process3DialogListener
        ) {
            val dialog = GameEnhancedRedPacketProcess3Dialog(
                context,
                gameRequest,
                curGameTaskReward,
                callback
            )
            XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .hasBlurBg(true)
                .shadowBgColor(Color.parseColor(StringLookup.lookupText("")))
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .asCustom(dialog).show()
        }
    }

    /**
     * The lookup key is context.toString(), so the helper is tied to this context instance; it may
     * be null, which is why every caller uses a safe call.
     */
    internal fun getGRController(): RedPacketTipsHelper? {
        return ServiceLocator.resolve(context.toString())
    }

    override fun getImplLayoutId(): Int =
        R.layout.wan_game_business_dialog_enhanced_redpacket_process_3

    /**
     * Max height and width are the full screen, so the full-screen popup is never clamped smaller.
     */
    override fun getMaxHeight(): Int = ScreenUtils.getScreenHeight()

    override fun getMaxWidth(): Int = ScreenUtils.getScreenWidth()

    override fun onCreate() {
        super.onCreate()
        val dialogBinding = WanGameBusinessDialogEnhancedRedpacketProcess3Binding.bind(contentView)
        binding = dialogBinding

        dialogBinding.cashReceiveItem.run {
            setPicture(StringLookup.lookupText(""))
            // A missing reward, redBag or cashAmount shows "+0元" rather than failing.
            setTitle("+${curGameTaskReward.reward?.redBag?.cashAmount ?: 0}元")
            setSubTitle(StringLookup.lookupText(""))
            showHighest()
        }

        // Debouncing stops a double tap from starting two ad loads. The ad load starts before the
        // click event is tracked.
        ClickUtils.applySingleDebouncing(dialogBinding.ivRequestBtn, View.OnClickListener {
            loadVideoAd4LuckyReward()
            val jsonObj = JSONObject()
            jsonObj.put(StringLookup.lookupText(""), StringLookup.lookupText(""))
            jsonObj.put(StringLookup.lookupText(""), StringLookup.lookupText(""))
            jsonObj.put(StringLookup.lookupText(""), StringLookup.lookupText(""))
            // Falls back to 0.0 when the reward is missing.
            jsonObj.put(StringLookup.lookupText(""), curGameTaskReward.reward?.amount ?: 0.0)
            jsonObj.put(StringLookup.lookupText(""), curGameTaskReward.score)
            jsonObj.put(StringLookup.lookupText(""), gameRequest.key)
            jsonObj.put(StringLookup.lookupText(""), gameRequest.label)
            AnalyticsReporter.trackJson(StringLookup.lookupText(""), jsonObj)
        })

        SpanUtils.with(dialogBinding.tvGiveUp)
            .append(StringLookup.lookupText(""))
            .setUnderline()
            .create()
        // onCancel runs before dismiss, so the listener sees the cancel first and then onDismiss
        // from doAfterDismiss.
        ClickUtils.applySingleDebouncing(dialogBinding.tvGiveUp, View.OnClickListener {
            callback.onCancel()
            dismiss()
        })

        dialogBinding.run {
            // All four action views start invisible while the animation plays.
            ivRequestBtn.setVisibility(View.INVISIBLE)
            ivRequestAd.setVisibility(View.INVISIBLE)
            tvRequestBtn.setVisibility(View.INVISIBLE)
            tvGiveUp.setVisibility(View.INVISIBLE)
        }

        // Each callback replaces, at render time, the text of the layer that the key path matches.
        dialogBinding.lottieAnimView.addValueCallback(
            KeyPath(StringLookup.lookupText("")),
            LottieProperty.TEXT
        ) { StringLookup.lookupText("") }
        dialogBinding.lottieAnimView.addValueCallback(
            KeyPath(StringLookup.lookupText("")),
            LottieProperty.TEXT
        ) { StringLookup.lookupText("") }
        // The listener is given the whole binding, including the four views hidden above.
        dialogBinding.lottieAnimView.addAnimatorListener(
            RewardAnimationListener(dialogBinding)
        )
        dialogBinding.lottieAnimView.playAnimation()
    }

    private fun loadVideoAd4LuckyReward() {
        // Loading needs an Activity. If the context is not one, the method returns before the
        // loading indicator appears, so nothing is left to dismiss.
        val activity = context as? Activity ?: return
        val adPosId = StringLookup.lookupText("")
        // Each tap builds a fresh handler object, so no ad state carries over between attempts.
        val rewardVideoHandle = object : OnceVideoAdSupport(5000L) {
            override fun onLoaded() {
                getGRController()?.report(StringLookup.lookupText(""))
                // The ad is shown as soon as it loads, using the same position id it was loaded
                // with.
                showAd(activity, adPosId)
            }

            override fun onAdShowError(ad: AdObject?, error: AdError?) {
                super.onAdShowError(ad, error)
                getGRController()?.report(
                    StringLookup.lookupText("") +
                            "${error?.code} ${error?.message}"
                )
                // The load-failed and timeout paths also dismiss the loading indicator shown
                // before loadAd and toast, which leaves the dialog open for another try.
                LoadingManager.dismissLoading()
                ResourceUtils.showShortToast(context, StringLookup.lookupText(""))
            }

            override fun onAdClosed(ad: AdResponse?, completed: Boolean) {
                // If the ad closes early, the dialog only shows a toast and stays up. If the ad
                // completed, the dialog dismisses without waiting for the commit, and
                // RewardRequestCallback keeps its own reference to the dialog.
                if (!completed) {
                    ResourceUtils.showShortToast(context, StringLookup.lookupText(""))
                } else {
                    dismiss()
                }
            }

            override fun onAdResult(ad: AdObject) {
                LoadingManager.dismissLoading()
            }

            override fun onLoadFailed(s: String?) {
                getGRController()?.report(StringLookup.lookupText("") + (s ?: ""))
                LoadingManager.dismissLoading()
                ResourceUtils.showShortToast(context, StringLookup.lookupText(""))
            }

            override fun onLoadTimeout() {
                super.onLoadTimeout()
                getGRController()?.report(StringLookup.lookupText(""))
                LoadingManager.dismissLoading()
                ResourceUtils.showShortToast(context, StringLookup.lookupText(""))
            }

            // Only a non-null, completed reward is committed. A missing redBag id is sent as -1L,
            // and a null ad or an incomplete view is only reported.
            override fun onRewarded(ad: AdResponse?, completed: Boolean) {
                super.onRewarded(ad, completed)
                ad?.run {
                    if (completed) {
                        getGRController()?.report(
                            StringLookup.lookupText("") + ad.sessionId
                        )
                        ApiClient.commitSnapshotType2(
                            gameRequest.key,
                            ad,
                            curGameTaskReward.reward?.redBag?.id ?: -1L,
                            RewardRequestCallback(this@GameEnhancedRedPacketProcess3Dialog, ad)
                        )
                    } else {
                        getGRController()?.report(
                            StringLookup.lookupText("") + ad.sessionId
                        )
                    }
                } ?: getGRController()?.report(StringLookup.lookupText(""))
            }

            override fun shouldShowVipCover(): Boolean {
                return !callback.shouldBlockAd()
            }
        }
        // The loading indicator is shown before the load and cleared in onAdResult or in any
        // failure callback.
        LoadingManager.showLoading()
        rewardVideoHandle.loadAd(
            activity,
            adPosId,
            gameRequest.key,
            gameRequest.label
        )
    }

    /**
     * Runs after every way of closing, so the listener's onDismiss always follows the popup going
     * away.
     */
    override fun doAfterDismiss() {
        super.doAfterDismiss()
        callback.onDismiss()
    }

    override fun doAfterShow() {
        super.doAfterShow()
        // Notifies the service keyed by this context's string that a popup is on screen before the
        // show event is tracked.
        ScopeLocator.findService(context.toString())?.notifyPopupShown()
        val jsonObject = JSONObject()
        jsonObject.put(StringLookup.lookupText(""), StringLookup.lookupText(""))
        jsonObject.put(StringLookup.lookupText(""), StringLookup.lookupText(""))
        jsonObject.put(StringLookup.lookupText(""), curGameTaskReward.reward?.amount ?: 0.0)
        jsonObject.put(StringLookup.lookupText(""), curGameTaskReward.score)
        jsonObject.put(StringLookup.lookupText(""), gameRequest.key)
        jsonObject.put(StringLookup.lookupText(""), gameRequest.label)
        AnalyticsReporter.trackJson(StringLookup.lookupText(""), jsonObject)
    }
}
