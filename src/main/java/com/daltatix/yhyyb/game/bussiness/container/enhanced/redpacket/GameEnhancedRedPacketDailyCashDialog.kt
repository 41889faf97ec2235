/*
 * Shows a centred reward popup in one of three modes: daily cash, sign-in reward, or the newer
 * daily-cash response. The mode is whichever of the three nullable reward fields is non-null, and
 * each check gives them the same precedence. Showing the popup records in GameSettingsStore that
 * the mode was shown and sends an analytics event. Tapping go sends another event, and closing
 * stops the pulse animation and reports onDismiss. The companion holds a weak reference to the
 * last popup it showed and dismisses it before showing a new one, so its show methods keep at most
 * one such popup open.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ScreenUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.lanmelor.AnalyticsReporter
import com.lanmelor.DialogListener
import com.lanmelor.GameContainer
import com.lanmelor.GameSettingsStore
import com.lanmelor.RewardConfig
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketDailyCashBinding
import org.json.JSONObject
import java.lang.ref.WeakReference

@SuppressLint("ViewConstructor")
class GameEnhancedRedPacketDailyCashDialog(
    context: Context,
    private val gameRequest: GameContainer,
    private val dailyCashReward: RewardConfig.UpperBound? = null,
    private val signInReward: RewardConfig.LowerBound? = null,
    private val dailyCashRespNew: RewardConfig.Cap? = null,
    private val callback: DialogListener
) :
        CenterPopupView(context) {

    /**
     * Kept so doAfterDismiss can cancel the infinitely repeating animator, which would otherwise
     * keep running after the popup closes.
     */
    private var goAnimator: ValueAnimator? = null

    override fun doAfterDismiss() {
        super.doAfterDismiss()
        goAnimator?.cancel()
        // onDismiss follows every close, so the caller gets onCancel then onDismiss from the close
        // button and onConfirm then onDismiss from go.
        callback.onDismiss()
    }

    override fun doAfterShow() {
        super.doAfterShow()
        // Only the first non-null reward, in this precedence, is marked as shown.
        if (dailyCashReward != null) {
            GameSettingsStore.markDailyCashShown()
        } else if (signInReward != null) {
            GameSettingsStore.markSignInRewardShown()
        } else if (dailyCashRespNew != null) {
            GameSettingsStore.markDailyCashRespNewShown()
        }

        // The mode value uses the same precedence; the else branch is reached when the nullable
        // show methods are passed null.
        val m = JSONObject().apply {
            this.put(
                    StringLookup.lookupText(""),
                    when {
                        dailyCashReward != null -> StringLookup.lookupText("")
                        signInReward != null -> StringLookup.lookupText("")
                        dailyCashRespNew != null -> StringLookup.lookupText("")
                        else -> StringLookup.lookupText("")
                    }
            )
            this.put(StringLookup.lookupText(""), gameRequest.key)
            this.put(StringLookup.lookupText(""), gameRequest.label)
        }
        AnalyticsReporter.trackJson(StringLookup.lookupText(""), m)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_enhanced_redpacket_daily_cash
    }

    /**
     * Max width and height are the screen's size, so the content may take up to the full screen.
     */
    public override fun getMaxHeight(): Int {
        return ScreenUtils.getScreenHeight()
    }

    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }

    override fun onCreate() {
        super.onCreate()
        val viewBinding = WanGameBusinessDialogEnhancedRedpacketDailyCashBinding.bind(contentView)
        // Takes the first non-null reward's maxAmount, and falls back to empty text when all three
        // are null.
        viewBinding.tvCash.text = dailyCashReward?.maxAmount
            ?: signInReward?.maxAmount
            ?: dailyCashRespNew?.maxAmount ?: ""
        // The new daily-cash response has its own artwork, while the other two modes share one
        // set.
        if (dailyCashRespNew != null) {
            viewBinding.iv.setImageResource(R.mipmap.wan_game_business_img_daily_cash_resp_new_6)
            viewBinding.ivGo.setImageResource(R.mipmap.wan_game_business_img_daily_cash_resp_new_7)
        } else {
            viewBinding.iv.setImageResource(R.mipmap.wan_game_business_daliy_cash_1)
            viewBinding.ivGo.setImageResource(R.mipmap.wan_game_business_daliy_cash_2)
        }
        // Pulses the go button between 100% and 105% scale, 500 ms each way, since REVERSE plays
        // every other repeat backwards.
        val animator = ValueAnimator.ofFloat(1.00f, 1.05f)
        animator.repeatCount = ValueAnimator.INFINITE
        animator.repeatMode = ValueAnimator.REVERSE
        animator.duration = 500
        animator.addUpdateListener {
            // Falls back to normal scale if the animated value is not a Float.
            val value = it.animatedValue as? Float ?: 1.00f
            viewBinding.ivGo.scaleX = value
            viewBinding.ivGo.scaleY = value
        }
        animator.start()
        goAnimator = animator
        viewBinding.ivClose.setOnClickListener {
            callback.onCancel()
            dismiss()
        }
        // Debouncing stops rapid taps from firing onConfirm and the click event more than once.
        ClickUtils.applySingleDebouncing(viewBinding.ivGo) {
            callback.onConfirm()
            dismiss()

            val m = JSONObject().apply {
                this.put(
                        StringLookup.lookupText(""),
                        when {
                            // Unlike the show event, an unknown mode here reports an empty string.
                            dailyCashReward != null -> StringLookup.lookupText("")
                            signInReward != null -> StringLookup.lookupText("")
                            dailyCashRespNew != null -> StringLookup.lookupText("")
                            else -> ""
                        }
                )
                this.put(StringLookup.lookupText(""), gameRequest.key)
                this.put(StringLookup.lookupText(""), gameRequest.label)
            }
            AnalyticsReporter.trackJson(StringLookup.lookupText(""), m)
        }

    }

    companion object {

        /**
         * Weak, so the companion does not keep a closed popup or its context alive; it is cleared
         * only by dismissCurrent, not when a popup closes itself.
         */
        private var weakDialog: WeakReference<BasePopupView>? = null

        /**
         * Dismisses the tracked popup if it still exists, then forgets it.
         */
        fun dismissCurrent() {
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }

        fun showDailyCashReward(
                context: Context,
                sm: GameContainer,
                d1: RewardConfig.UpperBound,
                ky: DialogListener
        ) {
            // Any popup still tracked is closed first, so a new reward replaces it.
            if (weakDialog != null) {
                dismissCurrent()
            }
            GameEnhancedRedPacketDailyCashDialog(
                    context,
                    sm,
                    dailyCashReward = d1,
                    callback = ky
            ).run {
                XPopup.Builder(context)
                        .dismissOnBackPressed(false)
                        .dismissOnTouchOutside(false)
                        .shadowBgColor(Color.parseColor(StringLookup.lookupText("")))
                        .asCustom(this)
                        .show()
                // Recorded after show so a later call or dismissCurrent can close this popup.
                weakDialog = WeakReference(this)
            }
        }

        fun showDailyCashRespNew(
                context: Context,
                sm: GameContainer,
                c1: RewardConfig.Cap?,
                ky: DialogListener
        ) {
            // Accepts a null reward, which shows the popup with empty amount text, the default
            // artwork, and no shown flag stored.
            if (weakDialog != null) {
                dismissCurrent()
            }
            GameEnhancedRedPacketDailyCashDialog(
                    context,
                    sm,
                    dailyCashRespNew = c1,
                    callback = ky
            ).run {
                XPopup.Builder(context)
                        .dismissOnBackPressed(false)
                        .dismissOnTouchOutside(false)
                        .shadowBgColor(Color.parseColor(StringLookup.lookupText("")))
                        .asCustom(this)
                        .show()
                weakDialog = WeakReference(this)
            }
        }

        fun showSignInReward(
                context: Context,
                sm: GameContainer,
                e1: RewardConfig.LowerBound?,
                ky: DialogListener
        ) {
            // Same replace-then-show flow as the other two entry points, here for the sign-in
            // reward.
            if (weakDialog != null) {
                dismissCurrent()
            }
            GameEnhancedRedPacketDailyCashDialog(
                    context,
                    sm,
                    signInReward = e1,
                    callback = ky
            ).run {
                XPopup.Builder(context)
                        .dismissOnBackPressed(false)
                        .dismissOnTouchOutside(false)
                        .shadowBgColor(Color.parseColor(StringLookup.lookupText("")))
                        .asCustom(this)
                        .show()
                weakDialog = WeakReference(this)
            }
        }
    }
}
