/*
 * Shows a centered rule popup with a styled task text, an HTML rule text and either one start
 * button or a practice button plus a second start button, chosen by designatedLevel. The task text
 * is built segment by segment from a JSON array on the rule object, and plain task text is used
 * when the array is absent or empty. The companion keeps a weak reference to the open popup, so
 * showDialog replaces any earlier one. Each button notifies the listener and then closes the popup
 * through dismissCurrent.
 */
package com.daltatix.yhyyb.game.bussiness.container.speed.pass

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Html
import android.view.View
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.lanmelor.ActivityConfig
import com.lanmelor.AnalyticsReporter
import com.lanmelor.DialogListener
import com.lanmelor.GameContainer
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogSpeedPass4Binding
import java.lang.ref.WeakReference
import org.json.JSONObject

@SuppressLint("ViewConstructor")
class GameSpeedPass4Dialog(
    context: Context,
    private val gameRequest: GameContainer,
    private val rulePop: ActivityConfig.SpeedPassRule,
    private val designatedLevel: Boolean,
    private val callback: DialogListener,
) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.wan_game_business_dialog_speed_pass_4

    override fun getMaxWidth(): Int = ScreenUtils.getScreenWidth()
    override fun getMaxHeight(): Int = ScreenUtils.getScreenHeight()

    override fun onCreate() {
        super.onCreate()
        val viewBinding = WanGameBusinessDialogSpeedPass4Binding.bind(contentView)

        // Each append opens a new segment, and the setters that follow style only that segment;
        // create() at the end writes the combined text into tvInfo.
        with(SpanUtils.with(viewBinding.tvInfo)) {
            val speedPassJsonArray = rulePop.getSpeedPassJsonArray()
            if (speedPassJsonArray != null && speedPassJsonArray.length() > 0) {
                val length = speedPassJsonArray.length()
                for (i in 0 until length) {
                    val json = speedPassJsonArray.optJSONObject(i)
                    // Each segment takes its text, color and size from its JSON object; a missing
                    // size falls back to 14, and the true argument makes SpanUtils read it as sp.
                    append(json.optString(StringLookup.resolve(""), ""))
                        .setForegroundColor(
                            Color.parseColor(
                                json.optString(
                                    StringLookup.resolve(""),
                                    StringLookup.resolve("")
                                )
                            )
                        )
                        .setFontSize(json.optInt(StringLookup.resolve(""), 14), true)
                    // Bold is on by default: a segment stays regular only when its object holds
                    // false for this key.
                    if (json.optBoolean(StringLookup.resolve(""), true)) {
                        setBold()
                    }
                }
            } else {
                // With no array, or with an empty one, the whole task value is shown unstyled.
                append(rulePop.speedPassTaskValue)
            }
            create()
        }

        // The rule string is parsed as HTML, so tags in it become formatting in tvRule.
        viewBinding.tvRule.text = Html.fromHtml(rulePop.rule)

        // The two branches toggle the same four views in opposite directions. tvStart and tvStart2
        // both confirm, so exactly one start button is visible.
        if (designatedLevel) {
            viewBinding.tvPracticeTip.visibility = View.VISIBLE
            viewBinding.tvPractice.visibility = View.VISIBLE
            viewBinding.tvStart2.visibility = View.VISIBLE
            viewBinding.tvStart.visibility = View.GONE

            ClickUtils.applySingleDebouncing(viewBinding.tvPractice) {
                // Practice reports onCancel and closes the popup, then logs an analytics event
                // that carries the game's key and label.
                callback.onCancel()
                dismissCurrent()
                JSONObject().apply {
                    put(StringLookup.resolve(""), StringLookup.resolve(""))
                    put(StringLookup.resolve(""), gameRequest.key)
                    put(StringLookup.resolve(""), gameRequest.label)
                }.let {
                    AnalyticsReporter.trackJson(StringLookup.resolve(""), it)
                }
            }

            ClickUtils.applySingleDebouncing(viewBinding.tvStart2) {
                callback.onConfirm()
                dismissCurrent()
            }
        } else {
            viewBinding.tvPracticeTip.visibility = View.GONE
            viewBinding.tvPractice.visibility = View.GONE
            viewBinding.tvStart2.visibility = View.GONE
            viewBinding.tvStart.visibility = View.VISIBLE

            ClickUtils.applySingleDebouncing(viewBinding.tvStart) {
                callback.onConfirm()
                dismissCurrent()
            }
        }
    }

    companion object {

        // Only one instance of this dialog is kept on screen at a time
        private var weakDialog: WeakReference<BasePopupView>? = null

        fun dismissCurrent() {
            if (weakDialog == null) return
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }

        fun showDialog(
            context: Context,
            gameRequest: GameContainer,
            rulePop: ActivityConfig.SpeedPassRule,
            designatedLevel: Boolean,
            callback: DialogListener
        ) {
            // Closing first keeps at most one popup of this class tracked; the new reference is
            // stored only after show() has been called.
            if (weakDialog != null) {
                dismissCurrent()
            }

            val currentPopupView = GameSpeedPass4Dialog(context, gameRequest, rulePop, designatedLevel, callback)

            XPopup.Builder(context)
                .shadowBgColor(Color.parseColor(StringLookup.resolve("")))
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(currentPopupView)
                .show()

            weakDialog = WeakReference(currentPopupView)
        }
    }
}
