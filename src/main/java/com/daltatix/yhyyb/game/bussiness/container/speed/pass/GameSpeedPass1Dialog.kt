/*
 * A full-screen popup that shows a speed-pass task's level, challenge time, best time and rank
 * from an ActivityConfig, and offers either continuing or restarting. The companion's show builds
 * the dialog, presents it through XPopup with outside-touch and back-press dismissal turned off,
 * and keeps it in a weak reference. The companion's dismiss closes whatever that reference still
 * holds. Continue reports onCancel. Restart first swaps the reset panel for a confirm panel;
 * confirming sends ApiClient.checkFlag for the task id, and on success reports onConfirm and
 * closes the dialog. The isReseting flag keeps a second request from starting while one is
 * pending.
 */
package com.daltatix.yhyyb.game.bussiness.container.speed.pass

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.lanmelor.ActivityConfig
import com.lanmelor.ApiClient
import com.lanmelor.DialogListener
import com.lanmelor.GameContainer
import com.lanmelor.LoadingManager
import com.lanmelor.StringLookup
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogSpeedPass1Binding
import java.lang.ref.WeakReference

/**
 * 极速闯关弹窗
 */
@SuppressLint("ViewConstructor")
internal class GameSpeedPass1Dialog(
    context: Context,
    private val gameRequest: GameContainer,
    private val speedPassInfo: ActivityConfig,
    private val callback: DialogListener,
) : FullScreenPopupView(context) {

    /**
     * 是否在执行重新挑战
     */
    private var isReseting: Boolean = false

    /**
     * FullScreenPopupView inflates this layout, and onCreate binds it with
     * WanGameBusinessDialogSpeedPass1Binding, so the two must describe the same views.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_speed_pass_1
    }

    override fun onCreate() {
        super.onCreate()

        // The local name shadows the popup's contentView property: bind reads the inflated root,
        // and from here on every view access goes through the binding.
        val contentView = WanGameBusinessDialogSpeedPass1Binding.bind(contentView)

        // 当前关卡
        SpanUtils.with(contentView.tvLevel)
            .append("${speedPassInfo.task?.taskValue ?: ""}")
            .setFontSize(32, true)
            .setBold()
            .append(StringLookup.lookupText(""))
            .setFontSize(14, true)
            .setBold()
            .create()

        // Builds a two-part span: the task value at 32sp bold followed by lookup text at 14sp
        // bold. A null task leaves the number part empty.
        SpanUtils.with(contentView.tvLevel)
            .append("${speedPassInfo.task?.taskValue ?: ""}")
            .setFontSize(32, true)
            .setBold()
            .append(StringLookup.lookupText(""))
            .setFontSize(14, true)
            .setBold()
            .create()

        // 挑战成绩
        SpanUtils.with(contentView.tvTime)
            .append(
                TimeUtils.millis2String(
                    speedPassInfo.task?.time ?: 0,
                    StringLookup.lookupText("")
                )
            )
            .setFontSize(32, true)
            .setBold()
            .append(StringLookup.lookupText(""))
            .setFontSize(14, true)
            .setBold()
            .append(
                TimeUtils.millis2String(
                    speedPassInfo.task?.time ?: 0,
                    StringLookup.lookupText("")
                )
            )
            .setFontSize(32, true)
            .setBold()
            .append(StringLookup.lookupText(""))
            .setFontSize(14, true)
            .setBold()
            .create()

        // 最高纪录
        if (speedPassInfo.rank != null) {
            // The null check is on speedPassInfo.rank, but the code reads it again with !! on each
            // use instead of relying on a smart cast.
            contentView.tvBest.text =
                StringLookup.lookupText("") + TimeUtils.millis2String(
                    speedPassInfo.rank!!.time,
                    StringLookup.lookupText("")
                )
            // When the record has no rank number, a fixed lookup text is shown on its own;
            // otherwise the rank value is appended to a lookup prefix.
            contentView.tvRank.text =
                if (speedPassInfo.rank!!.rank == null) StringLookup.lookupText("") else StringLookup.lookupText(
                    ""
                ) + speedPassInfo.rank!!.rank
        } else {
            // With no record at all, the best-time line gets its own lookup text and the rank line
            // is cleared to an empty string.
            contentView.tvBest.text = StringLookup.lookupText("")
            contentView.tvRank.text = ""
        }

        // 继续游戏
        ClickUtils.applySingleDebouncing(contentView.tvContinue) {
            // onCancel is reported before the dialog closes. Companion.dismiss closes the instance
            // the companion references, which is this dialog when it was opened through show.
            callback.onCancel()
            Companion.dismiss()
        }

        // 重新挑战
        ClickUtils.applySingleDebouncing(contentView.tvReset) {
            // Only swaps panels here; no request is made until tvConfirmConfirm is tapped.
            contentView.clReset.visibility = View.GONE
            contentView.clConfirm.visibility = View.VISIBLE
        }

        // Cancelling the confirmation uses a plain click listener rather than debouncing, and
        // brings back the reset panel.
        contentView.tvConfirmCancel.setOnClickListener {
            contentView.clConfirm.visibility = View.GONE
            contentView.clReset.visibility = View.VISIBLE
        }

        ClickUtils.applySingleDebouncing(contentView.tvConfirmConfirm) {
            restartSpeedPass()
        }
    }

    /**
     * 重新挑战
     */
    private fun restartSpeedPass() {
        // Debouncing only filters quick repeat taps, so this flag also stops a tap that arrives
        // while a checkFlag request is still pending.
        if (isReseting) {
            return
        }
        LoadingManager.showLoading()
        isReseting = true
        // A null task sends -1 as the id.
        ApiClient.checkFlag(
            (speedPassInfo.task?.id ?: -1).toInt(),
            object : ApiClient.ResultCallback<Boolean> {
                override fun onResult(
                    success: Boolean,
                    value: Boolean,
                    message: String?,
                    detail: String?
                ) {
                    // The flag and loading indicator are cleared before success is checked, so on
                    // failure the dialog stays open and the user can confirm again.
                    isReseting = false
                    LoadingManager.dismissLoading()

                    if (!success) {
                        ToastUtils.showShort(StringLookup.lookupText(""))
                        return
                    }

                    ToastUtils.showShort(StringLookup.lookupText(""))

                    // The qualified this is needed to reach the dialog's callback from inside the
                    // anonymous ResultCallback. onConfirm runs before the dialog is closed.
                    this@GameSpeedPass1Dialog.callback.onConfirm()
                    Companion.dismiss()
                }
            })
    }

    companion object {

        /**
         * Held weakly so this static field does not keep a closed view and its context alive.
         * get() can return null once the view has been collected.
         */
        private var weakDialog: WeakReference<BasePopupView>? = null

        fun show(
            context: Context,
            gameRequest: GameContainer,
            speedPassInfo: ActivityConfig,
            callback: DialogListener,
        ) {
            // Any earlier dialog is closed before a new one is built, so two show calls in a row
            // leave only the latest one on screen.
            weakDialog?.let { dismiss() }

            val dialog = GameSpeedPass1Dialog(context, gameRequest, speedPassInfo, callback)
            XPopup.Builder(context)
                .shadowBgColor(Color.parseColor(StringLookup.lookupText("")))
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(dialog)
                .show()
            // The reference is set only after show returns, so a dismiss call made before this
            // point finds nothing to close.
            weakDialog = WeakReference(dialog)
        }

        fun dismiss() {
            // A second call returns early. If the view was already collected, get() yields null
            // and only the field is cleared.
            if (weakDialog == null) return
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }
    }

}
