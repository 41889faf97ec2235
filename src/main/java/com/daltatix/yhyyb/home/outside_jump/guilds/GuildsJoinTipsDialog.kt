/*
 * A centered popup that shows an HTML-formatted message and two tappable texts, sized up to the
 * full screen. The companion show builds the dialog and displays it through XPopup with a shadow
 * backdrop and a scale-and-fade animation. Tapping the tips text calls the callback's onConfirm
 * and then closes the popup, while tapping the go text only closes it.
 */
package com.daltatix.yhyyb.home.outside_jump.guilds

import com.lxj.xpopup.XPopup
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Html
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogJoinGuildsTipsBinding

@SuppressLint("ViewConstructor")
class GuildsJoinTipsDialog(
    context: Context,
    private val message: String,
    private val callback: ConfirmCallback
) : CenterPopupView(context) {
    companion object {
        fun show(context: Context, message: String, callback: ConfirmCallback) {
            val dialog = GuildsJoinTipsDialog(context, message, callback)
            // The backdrop color is parsed from a looked-up string, and the popup grows from the
            // center as it fades in.
            XPopup.Builder(context).shadowBgColor(Color.parseColor(StringLookup.lookupText("")))
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter).asCustom(dialog).show()
        }

    }

    /**
     * Returning the full screen size means the popup's content is never capped below the screen's
     * dimensions.
     */
    override fun getMaxHeight(): Int {
        return ScreenUtils.getScreenHeight()
    }

    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }

    override fun onCreate() {
        super.onCreate()
        // contentView is the layout inflated from getImplLayoutId, so binding it gives typed
        // access to the tips, subtitle and go views.
        val binding = DialogJoinGuildsTipsBinding.bind(contentView)
        SpanUtils.with(binding.tvTips).append(StringLookup.lookupText("")).setForegroundColor(Color.parseColor(
                StringLookup.lookupText(""))).setUnderline().create()
        // The message is parsed as HTML, so any tags in it render as styling rather than as
        // literal text.
        binding.tvSubTitle.text = Html.fromHtml(message)
        ClickUtils.applySingleDebouncing(binding.tvGo) {
            dismiss()
        }
        // Debouncing drops rapid repeat taps, and onConfirm runs before dismiss so the callback
        // fires while the popup is still attached.
        ClickUtils.applySingleDebouncing(binding.tvTips) {
            callback.onConfirm()
            dismiss()
        }
    }

    override fun getImplLayoutId() = R.layout.dialog_join_guilds_tips


    interface ConfirmCallback {
        fun onConfirm()
        fun onCancel()
    }
}
