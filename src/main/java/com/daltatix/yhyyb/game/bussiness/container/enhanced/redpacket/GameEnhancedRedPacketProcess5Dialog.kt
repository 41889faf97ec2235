/*
 * Shows a centred popup listing up to two rewards, then shrinks it away into a target rectangle.
 * The companion show builds the dialog and gives it to an XPopup builder that blocks back-press
 * and outside-touch dismissal and destroys the view on dismiss. onCreate binds the layout, fills
 * the two reward slots from the first two list entries, and schedules dismiss after 1500 ms.
 * Dismissal runs the custom ScaleAlphaAnimator toward the TargetRect passed to show, and
 * doAfterDismiss then calls the caller's callback.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.annotation.SuppressLint
import android.content.Context
import android.view.View

import com.blankj.utilcode.util.ThreadUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.lanmelor.StringDecoder
import com.lanmelor.TargetRect
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketProcess5Binding
import com.daltatix.yhyyb.game.bussiness.widget.enhanced.redpacket.EnhancedRedPacketRewardItem2

@SuppressLint("ViewConstructor")
class GameEnhancedRedPacketProcess5Dialog(
    context: Context,
    private val itemTypes: List<RewardItemType>,
    private val dialogTranslateData: TargetRect,
    private val onDismissWindow: () -> Unit
) : CenterPopupView(context) {

    /**
     * Set in onCreate, so the later !! dereferences depend on onCreate binding it before any slot
     * is filled.
     */
    private var binding: WanGameBusinessDialogEnhancedRedpacketProcess5Binding? = null

    /**
     * Fills one slot from a reward: both variants set a picture, a subtitle and the amount as
     * title, and any other subtype hides the slot.
     */
    private fun setItem(item: EnhancedRedPacketRewardItem2, itemType: RewardItemType) {
        if (itemType is RewardItemType.IntItem) {
            item.setPicture(StringDecoder.decode(""))
            item.setSubTitle(StringDecoder.decode(""))
            // The title is the amount's default string form, e.g. IntItem(50) shows "50" and
            // DoubleItem(0.5) shows "0.5".
            item.setTitle("${itemType.amount}")
        } else if (itemType is RewardItemType.DoubleItem) {
            item.setPicture(StringDecoder.decode(""))
            item.setSubTitle(StringDecoder.decode(""))
            item.setTitle("${itemType.amount}")
        } else {
            item.visibility = View.GONE
        }
    }

    override fun doAfterDismiss() {
        super.doAfterDismiss()

        // Runs only after the library has finished the exit animation, so the callback sees the
        // popup already closed.
        onDismissWindow()
    }

    override fun doAfterShow() {
        super.doAfterShow()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_enhanced_redpacket_process_5
    }

    override fun onCreate() {
        super.onCreate()

        // By the time onCreate runs, contentView has been inflated from getImplLayoutId, so the
        // binding can reach receiveItem1 and receiveItem2.
        binding = WanGameBusinessDialogEnhancedRedpacketProcess5Binding.bind(contentView)

        // Index 0 fills receiveItem1 and index 1 fills receiveItem2; entries past the second are
        // ignored, and a missing entry hides its slot, e.g. a one-item list hides receiveItem2.
        repeat(2) { i ->
            if (i == 0) {
                val itemType = itemTypes.getOrNull(i)
                if (itemType != null) {
                    setItem(binding!!.receiveItem1, itemType)
                } else {
                    binding!!.receiveItem1.visibility = View.GONE
                }
            } else {
                val itemType = itemTypes.getOrNull(i)
                if (itemType != null) {
                    setItem(binding!!.receiveItem2, itemType)
                } else {
                    binding!!.receiveItem2.visibility = View.GONE
                }
            }

            // The timer is scheduled on the last pass only, so it starts once both slots have been
            // handled.
            if (i == 1) {
                // Back-press and outside touches are disabled in show, so this timer is what
                // closes the popup, 1500 ms after creation.
                ThreadUtils.runOnUiThreadDelayed({
                    dismiss()
                }, 1500)
            }
        }
    }

    /**
     * XPopup uses this animator for showing and dismissing; passing the target rectangle lets the
     * exit move toward it.
     */
    override fun getPopupAnimator(): ScaleAlphaAnimator {
        return ScaleAlphaAnimator(
            popupContentView, animationDuration,
            PopupAnimation.ScaleAlphaFromCenter, dialogTranslateData
        )
    }

    /**
     * Keeps the library's scale-and-fade entry but replaces the exit with a shrink toward the
     * centre of translateData.
     */
    class ScaleAlphaAnimator(
        view: View, duration: Int,
        animation: PopupAnimation,
        private val translateData: TargetRect
    ) :
        com.lxj.xpopup.animator.ScaleAlphaAnimator(view, duration, animation) {
        /**
         * 缩小并淡出，同时移向目标区域的中心
         */
        override fun animateDismiss() {

            // A dismiss that arrives while an animation is running is dropped.
            if (animating) {
                return
            }
            // Centre of the target, e.g. targetViewX 100 and targetViewW 60 give doX 130; integer
            // division truncates odd widths.
            val doX = (translateData.targetViewX + translateData.targetViewW / 2).toFloat()
            val doY = (translateData.targetViewY + translateData.targetViewH / 2).toFloat()

            // Centre of the popup content in its parent; e.g. bX 200 with doX 130 gives translateX
            // -70, moving it left onto the target.
            val bX = targetView.x + targetView.width / 2
            val bY = targetView.y + targetView.height / 2

            val translateX = doX - bX
            val translateY = doY - bY

            val scaleX = 0.0f
            val scaleY = 0.0f
            // Scale and alpha both go to 0 over a fixed 1000 ms rather than the duration passed to
            // the constructor.
            observeAnimator(
                targetView.animate()
                    .scaleX(scaleX)
                    .scaleY(scaleY)
                    .translationX(translateX.toFloat())
                    .translationY(translateY.toFloat())
                    .alpha(0.0f)
                    .setDuration(1000)
            ).start()
        }
    }

    /**
     * The two kinds of reward a slot can show: a whole-number amount or a fractional one.
     */
    sealed class RewardItemType {
        data class IntItem(val amount: Int): RewardItemType() {
            override fun toString(): String {
                return StringDecoder.decode("") + amount + ")"
            }
        }
        data class DoubleItem(val amount: Double): RewardItemType() {
            override fun toString(): String {
                return StringDecoder.decode("") + amount + ")"
            }
        }
    }

    companion object{
        /**
         * The caller supplies the context and the target rectangle; the backdrop colour is 0, so
         * no visible shade is drawn behind the popup.
         */
        fun show(context: Context, list: List<RewardItemType>, translateData: TargetRect, onDismiss: () -> Unit) {
            val dialog = GameEnhancedRedPacketProcess5Dialog(
                context, list, translateData, onDismiss
            )
            XPopup.Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .isDestroyOnDismiss(true)
                .shadowBgColor(0)
                .asCustom(dialog)
                .show()
        }
    }
}
