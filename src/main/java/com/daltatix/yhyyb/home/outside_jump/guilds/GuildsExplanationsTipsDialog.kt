/*
 * Shows a centred XPopup dialog with HTML-formatted explanation text and two actions that report
 * back to a TipsCallback. The static show() builds the dialog with a scale-and-fade entrance and a
 * shadow colour behind it. XPopup then inflates the layout named by getImplLayoutId() and calls
 * onCreate(), where the views are bound and the listeners are set. Each action button calls its
 * callback method first and then dismisses the dialog. The close icon only dismisses.
 */
package com.daltatix.yhyyb.home.outside_jump.guilds

import com.lxj.xpopup.XPopup
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Html
import android.text.method.ScrollingMovementMethod
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ScreenUtils
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.lanmelor.StringDecoder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogGuildsExplanationsTipsBinding

@SuppressLint("ViewConstructor")
class GuildsExplanationsTipsDialog(
    context: Context,
    private val info: String,
    private val callback: TipsCallback
) : CenterPopupView(context) {

    companion object {
        fun show(context: Context, info: String, callback: TipsCallback) {
            val view = GuildsExplanationsTipsDialog(context, info, callback)
            XPopup.Builder(context)
                .shadowBgColor(
                    Color.parseColor(
                        StringDecoder.decode("")
                    )
                )
                .popupAnimation(
                    PopupAnimation.ScaleAlphaFromCenter
                )
                .asCustom(view)
                .show()
        }
    }

    /**
     * Both limits are set to the full screen size, so the dialog's size comes from its own layout
     * rather than from a smaller default cap.
     */
    override fun getMaxHeight(): Int {
        return ScreenUtils.getScreenHeight()
    }

    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }

    override fun onCreate() {
        super.onCreate()

        // The layout is already inflated into contentView at this point, so bind() is used here
        // rather than inflate().
        val binding = DialogGuildsExplanationsTipsBinding.bind(contentView)

        binding.tvInfo.text = Html.fromHtml(info)
        // Without a scrolling movement method, long text would be cut off at the TextView's bounds
        // instead of scrolling inside it.
        binding.tvInfo.movementMethod = ScrollingMovementMethod.getInstance()

        ClickUtils.applySingleDebouncing(binding.tvCreate) {
            callback.onCreateClicked()
            dismiss()
        }

        ClickUtils.applySingleDebouncing(binding.tvJoin) {
            callback.onJoinClicked()
            dismiss()
        }
        binding.ivClose.setOnClickListener {
            dismiss()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_guilds_explanations_tips
    }

    interface TipsCallback {

        fun onCreateClicked()

        fun onJoinClicked()
    }
}
