/*
 * Shows a full-screen popup telling the player how much of their red-packet balance can be
 * converted to cash, and offers convert and cancel buttons. onCreate rounds the balance down to
 * whole conversion units, writes the amounts into styled text, and wires the buttons to the
 * DialogListener. It then loads a banner ad into the dialog's container, but only when the context
 * is an Activity. The companion show method is the entry point; it builds the view and hands it to
 * XPopup.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import com.blankj.utilcode.util.SpanUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.lanmelor.AdListener2
import com.lanmelor.AdLoader
import com.lanmelor.AdRequest
import com.lanmelor.AdUnit
import com.lanmelor.DialogListener
import com.lanmelor.StringLookup
import com.lanmelor.TimeFormatter
import com.lanmelor.UserInfo2
import com.lanmelor.Logger
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketConvertCashBinding

@SuppressLint("ViewConstructor")
internal class GameEnhancedRedPacketConvertCashDialog(
    context: Context,
    private val userInfo: UserInfo2,
    private val convertCashRate: Int,
    private val vip: Boolean,
    private val callback: DialogListener
) :
    FullScreenPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_enhanced_redpacket_convert_cash
    }

    override fun onCreate() {
        super.onCreate()
        val viewBinding = WanGameBusinessDialogEnhancedRedpacketConvertCashBinding.bind(contentView)
        // capacity is the size of one conversion unit, so convertCashRate must be at least 100 or
        // capacity becomes zero and the remainder below divides by zero.
        val capacity = convertCashRate / 100
        // 按兑换单位向下取整
        val cash =
            userInfo.redBagQuota - (userInfo.redBagQuota % capacity)
        // Builds four coloured runs: a label, the rounded balance, a second label, and the cash
        // value, which is cash / convertCashRate (1200 / 10000 = 0.12 in the example).
        SpanUtils.with(viewBinding.tvTips)
            .append(StringLookup.lookupText(""))
            .setForegroundColor(Color.parseColor(
                StringLookup.lookupText("")))
            .append(" " + cash + StringLookup.lookupText(""))
            .setForegroundColor(Color.parseColor(
                StringLookup.lookupText("")))
            .append(StringLookup.lookupText(""))
            .setForegroundColor(Color.parseColor(
                StringLookup.lookupText("")))
            .append(" " + TimeFormatter.formatAmount(cash.toFloat() / convertCashRate) +
                    StringLookup.lookupText(""))
            .setForegroundColor(Color.parseColor(
                StringLookup.lookupText("")))
            .create()
        viewBinding.tvTips2.text = StringLookup.lookupText("") + convertCashRate + StringLookup.lookupText("")
        // The extra image is shown only for VIP users, and takes no space otherwise.
        viewBinding.iv2.visibility = if (vip) View.VISIBLE else View.GONE
        // Cancel only closes the dialog and calls no callback method, so the caller hears nothing
        // on this path.
        viewBinding.tvCancel.setOnClickListener {
            dismiss()
        }
        viewBinding.tvConvert.setOnClickListener {
            // onConfirm runs before dismiss, so the caller reacts while the popup is still
            // attached.
            callback.onConfirm()
            dismiss()
        }

        val bannerContainer: LinearLayout = viewBinding.bannerContainer
        // Without an Activity the banner is skipped, but the text and buttons set up above still
        // work.
        val mActivity: Activity = context as? Activity ?: return
        val request = AdRequest().apply { setContainer(bannerContainer) }
        val unit = AdUnit(StringLookup.lookupText(""))
        val loader = AdLoader(context, unit, request).apply {
            setAdListener(object : AdListener2() {
                override fun onAdShow() {
                    super.onAdShow()
                    Logger.instance.info(StringLookup.lookupText(""))
                }

                override fun onAdFailed(message: String?) {
                    super.onAdFailed(message)
                    Logger.instance.info(StringLookup.lookupText("") + (message ?: ""))
                }

                override fun onAdClosed() {
                    super.onAdClosed()
                    Logger.instance.info(StringLookup.lookupText(""))
                    // Clearing and hiding the container leaves no empty banner space once the ad
                    // is closed.
                    bannerContainer.removeAllViews()
                    bannerContainer.visibility = View.GONE
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    Logger.instance.info(StringLookup.lookupText(""))
                    // The ad is shown and its container revealed only after it reports loaded and
                    // passes the validity check, so a failed load leaves the container in its
                    // layout state.
                    if (isValid()) {
                        show(mActivity)
                        bannerContainer.visibility = View.VISIBLE
                    }
                }
            })
        }
        loader.load()
    }

    companion object {
        fun show(
            context: Context,
            userInfo: UserInfo2,
            convertCashRate: Int,
            vip: Boolean,
            callback: DialogListener
        ) {
            GameEnhancedRedPacketConvertCashDialog(
                context,
                userInfo,
                convertCashRate,
                vip,
                callback
            ).run {
                // Back and outside touches are disabled, so the two buttons are the only way out,
                // and the shadow colour 0 makes the backdrop transparent.
                XPopup.Builder(context)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .shadowBgColor(0)
                    .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                    .asCustom(this)
                    .show()
            }
        }
    }
}
