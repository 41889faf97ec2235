/*
 * Shows a short-lived popup with up to two reward amounts over the activity currently in front.
 * The first companion show keeps only positive amounts and then either shows the popup, hands the
 * list to what ServiceLocator resolves for key while the app is in the background, or just calls
 * onDismiss when there is no activity or nothing to show. The second show displays a given list
 * with a no-op callback. onCreate finds the two slots by id, fills them and closes the popup after
 * 2000 ms, after which doAfterDismiss calls the callback.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.View

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ThreadUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView
import com.lanmelor.ServiceLocator
import com.lanmelor.StringDecoder
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.widget.enhanced.redpacket.EnhancedRedPacketRewardItem2

@SuppressLint("ViewConstructor")
class GameEnhancedRedPacketRewardTips(
    context: Context,
    private val itemTypes: List<RewardItemType>,
    private val onDismissWindow: () -> Unit
) : CenterPopupView(context) {

    /**
     * Both variants set a picture, a subtitle and the amount's string form as title, e.g.
     * IntItem(20) shows "20"; any other subtype hides the slot.
     */
    private fun setItem(item: EnhancedRedPacketRewardItem2, itemType: RewardItemType) {
        if (itemType is RewardItemType.IntItem) {
            item.setPicture(StringDecoder.decode(""))
            item.setSubTitle(StringDecoder.decode(""))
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

        // Called once the popup has fully closed, which is how the first show's caller learns the
        // tips are finished.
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

        // Slots are looked up by id and skipped if absent; index 0 fills receiveItem1, index 1
        // fills receiveItem2, extra entries are ignored and a missing one hides its slot.
        repeat(2) { i ->
            if (i == 0) {
                contentView.findViewById<EnhancedRedPacketRewardItem2>(R.id.receiveItem1)?.let { item ->
                    val itemType = itemTypes.getOrNull(i)
                    if (itemType != null) {
                        setItem(item, itemType)
                    } else {
                        item.visibility = View.GONE
                    }
                }
            } else {
                contentView.findViewById<EnhancedRedPacketRewardItem2>(R.id.receiveItem2)?.let { item ->
                    val itemType = itemTypes.getOrNull(i)
                    if (itemType != null) {
                        setItem(item, itemType)
                    } else {
                        item.visibility = View.GONE
                    }
                }
            }

            if (i == 1) {
                // With back-press and outside touches disabled, this timer closes the popup 2000
                // ms after creation.
                ThreadUtils.runOnUiThreadDelayed({
                    dismiss()
                }, 2000)
            }
        }
    }

    sealed class RewardItemType {
        data class IntItem(val amount: Int) : RewardItemType() {
            override fun toString(): String {
                return StringDecoder.decode("") + amount + ")"
            }
        }

        data class DoubleItem(val amount: Double) : RewardItemType() {
            override fun toString(): String {
                return StringDecoder.decode("") + amount + ")"
            }
        }
    }

    companion object {
        /**
         * Every path calls onDismiss: directly on the early returns, or through doAfterDismiss
         * once the popup closes.
         */
        fun show(key: String, doubleAmount: Double? = null, intAmount: Int? = null, onDismiss: () -> Unit) {
            val topActivity: Activity? = ActivityUtils.getTopActivity()
            if (topActivity == null) {
                onDismiss()
                return
            }

            val list = mutableListOf<RewardItemType>()

            // Only positive amounts count, and the int reward is added first so it takes the first
            // slot; e.g. intAmount 0 and doubleAmount 1.5 give one DoubleItem in receiveItem1.
            if (intAmount != null && intAmount > 0) {
                list.add(RewardItemType.IntItem(intAmount))
            }

            if (doubleAmount != null && doubleAmount > 0) {
                list.add(RewardItemType.DoubleItem(doubleAmount))
            }

            // Both amounts were null or not positive, so there is nothing to show.
            if (list.isEmpty()) {
                onDismiss()
                return
            }

            // 应用在后台时不弹窗，把奖励交给对应的处理者缓存
            if (!AppUtils.isAppForeground()) {
                // onDismiss runs before the list is handed on; if resolve returns null, the list
                // is not kept anywhere.
                onDismiss()
                val red = ServiceLocator.resolve(key)
                red?.setRewardTips(list)
                return
            }

            // The top activity serves as the popup context, so the popup attaches to the screen
            // currently in front.
            val dialog = GameEnhancedRedPacketRewardTips(topActivity, list, onDismiss)

            XPopup.Builder(topActivity)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .isDestroyOnDismiss(true)
                .hasShadowBg(false)
                .asCustom(dialog)
                .show()
        }

        /**
         * Unlike the other show, this one skips the foreground check and returns silently, with no
         * callback, when there is no activity or the list is empty.
         */
        fun show(list: List<RewardItemType>) {
            val topActivity: Activity? = ActivityUtils.getTopActivity()
            if (topActivity == null) {
                return
            }

            if (list.isEmpty()) {
                return
            }

            val dialog = GameEnhancedRedPacketRewardTips(topActivity, list) {
                Unit
            }

            XPopup.Builder(topActivity)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .isDestroyOnDismiss(true)
                .hasShadowBg(false)
                .asCustom(dialog)
                .show()
        }
    }
}
