/*
 * A full-screen XPopup dialog that shows the coin and cash parts of the current task reward and
 * lets the user claim them. show() builds the dialog and displays it with outside taps and the
 * back key unable to close it; in this code only the claim click calls dismiss(). onCreate binds
 * the layout, hides reward rows whose value is zero, wires the debounced claim button, and uses an
 * ad-handler flag to choose whether the button waits behind an animation. doAfterShow and the
 * claim click each send an analytics JSON event built from the reward and container fields.
 * doAfterDismiss stops the breathing animator and passes the dismissal on to the callback.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ScreenUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.lanmelor.AnalyticsReporter
import com.lanmelor.DialogListener
import com.lanmelor.GameContainer
import com.lanmelor.Progress
import com.lanmelor.RewardSnapshot
import com.lanmelor.ScopeLocator
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketProcess2Binding
import org.json.JSONObject

/**
 * The lint suppression is needed because the constructor takes arguments beyond Context, so this
 * view can only be built in code, as show() does.
 */
@SuppressLint("ViewConstructor")
class GameEnhancedRedPacketProcess2Dialog(
    context: Context,
    private val gameRequest: GameContainer,
    private val curGameTaskReward: Progress,
    private val preGameTaskReward: Progress?,
    private val curTaskValue: String?,
    private val callback: Process2Callback
) : FullScreenPopupView(context) {

    /**
     * onConfirm and onCancel get empty defaults here, so implementers need not override them.
     */
    interface Process2Callback : DialogListener {
        /**
         * The claim click always passes a non-null Amount, holding 0.0 when the reward has no
         * amount.
         */
        fun onGetReward(cashItem: RewardSnapshot.Amount?)

        override fun onConfirm() {
        }

        override fun onCancel() {
        }
    }

    companion object {
        fun show(
            context: Context,
            gameRequest: GameContainer,
            curGameTaskReward: Progress,
            preGameTaskReward: Progress?,
            curTaskValue: String?,
            callback: Process2Callback
        ) {
            val dialog = GameEnhancedRedPacketProcess2Dialog(
                context, gameRequest, curGameTaskReward, preGameTaskReward, curTaskValue, callback
            )
            // Shadow and scale-from-centre animation are set here; disabling touch-outside and
            // back-press dismissal forces the user through the claim button.
            XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .hasShadowBg(true)
                .shadowBgColor(Color.parseColor(StringLookup.decode("")))
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .asCustom(dialog)
                .show()
        }
    }


    // 获取 DialogViewBinding
    private var binding: WanGameBusinessDialogEnhancedRedpacketProcess2Binding? = null

    /**
     * Kept so doAfterDismiss can cancel the endless animation; it stays null until
     * showRequestBtnBreathe runs.
     */
    private var breatheAnimator: ValueAnimator? = null

    /**
     * 显示领取按钮呼吸效果
     */
    internal fun showRequestBtnBreathe() {
        // The scale goes 1.0 to 1.08 and reverses, each leg lasting 500 ms, so one full pulse
        // takes 1 s and repeats until cancelled.
        val animator = ValueAnimator.ofFloat(1.0f, 1.08f)
        animator.repeatMode = ValueAnimator.REVERSE
        animator.repeatCount = ValueAnimator.INFINITE
        animator.duration = 500
        animator.addUpdateListener {
            // If the animated value is not a Float, the scale falls back to 1.0.
            val value = it.animatedValue as? Float ?: 1.0f
            binding?.flRequestBtn?.scaleX = value
            binding?.flRequestBtn?.scaleY = value
        }
        animator.start()
        breatheAnimator = animator
    }


    override fun doAfterDismiss() {
        super.doAfterDismiss()
        // Cancelling matters because an INFINITE animator would keep scaling the button after the
        // popup is gone.
        breatheAnimator?.cancel()
        callback.onDismiss()
    }

    override fun doAfterShow() {
        super.doAfterShow()
        // The popup-shown notice goes only to a service found under this context's string form, if
        // one exists.
        ScopeLocator.findService(context.toString())?.notifyPopupShown()
        val dateOb = JSONObject().apply {
            put(StringLookup.decode(""), StringLookup.decode(""))
            put(StringLookup.decode(""), StringLookup.decode(""))
            put(StringLookup.decode(""), StringLookup.decode(""))
            // A missing reward reports count 0 and amount 0.0.
            put(StringLookup.decode(""), curGameTaskReward.reward?.count ?: 0)
            put(StringLookup.decode(""), curGameTaskReward.reward?.amount ?: 0.0)
            put(StringLookup.decode(""), curGameTaskReward.score)
            put(StringLookup.decode(""), gameRequest.key)
            put(StringLookup.decode(""), gameRequest.label)
        }
        AnalyticsReporter.trackJson(StringLookup.decode(""), dateOb)
    }

    override fun getImplLayoutId(): Int = R.layout.wan_game_business_dialog_enhanced_redpacket_process_2
    override fun getMaxHeight(): Int = ScreenUtils.getScreenHeight()
    override fun getMaxWidth(): Int = ScreenUtils.getScreenWidth()

    override fun onCreate() {
        super.onCreate()
        // Binding happens after super.onCreate, which inflates contentView from getImplLayoutId.
        val binding = WanGameBusinessDialogEnhancedRedpacketProcess2Binding.bind(contentView)
        this.binding = binding

        with(binding) {
            val coin = curGameTaskReward.reward?.count ?: 0
            // A count of 5 shows the coin row titled "+5"; zero hides the row.
            if (coin == 0) {
                redBagReceiveItem.visibility = View.GONE
            } else {
                redBagReceiveItem.visibility = View.VISIBLE
                redBagReceiveItem.setPicture(StringLookup.decode(""))
                redBagReceiveItem.setTitle("+${coin}")
                redBagReceiveItem.setSubTitle(StringLookup.decode(""))
            }
            val cash = curGameTaskReward.reward?.amount ?: 0.00
            // This is an exact double compare, so only exactly 0.0 hides the row; 0.3 shows
            // "+0.3".
            if (cash == 0.00) {
                cashReceiveItem.visibility = View.GONE
            } else {
                cashReceiveItem.visibility = View.VISIBLE
                cashReceiveItem.setPicture(StringLookup.decode(""))
                cashReceiveItem.setTitle("+${cash}")
                cashReceiveItem.setSubTitle(StringLookup.decode(""))
            }
            // 领取按钮
            ClickUtils.applySingleDebouncing(flRequestBtn) {
                // The callback runs before dismiss(), so onGetReward reaches the listener before
                // onDismiss from doAfterDismiss.
                callback.onGetReward(RewardSnapshot.Amount(curGameTaskReward.reward?.amount ?: 0.0))
                dismiss()
                val dateOb = JSONObject()
                dateOb.put(StringLookup.decode(""), StringLookup.decode(""))
                dateOb.put(StringLookup.decode(""), StringLookup.decode(""))
                dateOb.put(StringLookup.decode(""), StringLookup.decode(""))
                dateOb.put(StringLookup.decode(""), curGameTaskReward.reward?.count ?: 0)
                dateOb.put(StringLookup.decode(""), curGameTaskReward.reward?.amount ?: 0.0)
                dateOb.put(StringLookup.decode(""), curGameTaskReward.score)
                dateOb.put(StringLookup.decode(""), gameRequest.key)
                dateOb.put(StringLookup.decode(""), gameRequest.label)
                AnalyticsReporter.trackJson(StringLookup.decode(""), dateOb)
            }
            // 控制opt按钮
            val isOpt = GameBusinessSdk.getAdHandler()?.isEnabled(StringLookup.decode(""), StringLookup.decode("")) ?: false
            if (isOpt) {
                // 先隐藏两个按钮
                flRequestBtn.visibility = View.INVISIBLE
                ivRequestTips.visibility = View.INVISIBLE
                laAnimationView.addAnimatorListener(RedPacketAnimatorListener(this, this@GameEnhancedRedPacketProcess2Dialog))
                laAnimationView.playAnimation()
            } else {
                // GONE removes the animation and tips entirely while the claim button keeps its
                // layout visibility.
                laAnimationView.visibility = View.GONE
                ivRequestTips.visibility = View.GONE
            }
        }
    }
}
