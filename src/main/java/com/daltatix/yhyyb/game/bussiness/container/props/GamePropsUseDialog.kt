/*
 * Shows a centered popup that offers to use saved props, with the number of entries in
 * gamePropsPos in the subtitle. The companion keeps one instance behind a weak reference,
 * replacing any earlier one on show and clearing it on dismiss. Once the popup is shown,
 * doAfterShow sends an exposure analytics event. Confirm calls DialogListener.onConfirm and
 * dismisses, then sends a click event with the start level and the game key and label. Close and
 * cancel both call onCancel, and every dismissal ends with onDismiss.
 */
package com.daltatix.yhyyb.game.bussiness.container.props

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ScreenUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.lanmelor.AnalyticsReporter
import com.lanmelor.CacheEntry
import com.lanmelor.DialogListener
import com.lanmelor.GameContainer
import com.lanmelor.StringDecoder
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogPropsUseBinding
import java.lang.ref.WeakReference
import org.json.JSONObject

@SuppressLint("ViewConstructor")
class GamePropsUseDialog(
    context: Context,
    private val gameRequest: GameContainer,
    private val currentGameStartLevel: Int,
    private val gamePropsPos: List<CacheEntry>,
    private val callback: DialogListener
) : CenterPopupView(context) {
    companion object {
        private var weakDialog: WeakReference<BasePopupView>? = null

        fun show(
            context: Context,
            gameRequest: GameContainer,
            currentGameStartLevel: Int,
            gamePropsPos: List<CacheEntry>,
            callback: DialogListener
        ) {
            // Dismissing first makes a second show replace the previous popup instead of stacking
            // on it.
            if (weakDialog != null) {
                dismiss()
            }
            weakDialog = WeakReference(
                XPopup.Builder(context)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .shadowBgColor(Color.parseColor(StringDecoder.lookupText("")))
                    .asCustom(
                        GamePropsUseDialog(
                            context,
                            gameRequest,
                            currentGameStartLevel,
                            gamePropsPos,
                            callback
                        )
                    )
                    .show()
            )


        }

        fun dismiss() {
            if (weakDialog == null) return
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }
    }

    private var binding: WanGameBusinessDialogPropsUseBinding? = null


    override fun onCreate() {
        super.onCreate()
        val binding = WanGameBusinessDialogPropsUseBinding.bind(contentView)
        this.binding = binding
        // Only the list size is shown, so an empty list shows 0.
        binding.tvSubTitle.text =
            StringDecoder.lookupText("") + gamePropsPos.size + ""
        // The close icon and the cancel button behave the same way: onCancel, then dismiss, which
        // leads to onDismiss.
        binding.ivClose.setOnClickListener {
            callback.onCancel()
            Companion.dismiss()

        }

        // Debouncing stops rapid taps from calling onConfirm twice. Dismiss runs before the event
        // is built, and the event reads only constructor values, so they are still available after
        // dismissal.
        ClickUtils.applySingleDebouncing(binding.ivConfirmBtn) {
            callback.onConfirm()
            Companion.dismiss()
            val propsObjJson = JSONObject()
            propsObjJson.put(
                StringDecoder.lookupText(""),
                StringDecoder.lookupText("")
            )
            // The level reported is the one the caller passed to show.
            propsObjJson.put(StringDecoder.lookupText(""), currentGameStartLevel)
            propsObjJson.put(
                StringDecoder.lookupText(""),
                StringDecoder.lookupText("")
            )
            propsObjJson.put(StringDecoder.lookupText(""), gameRequest.key)
            propsObjJson.put(StringDecoder.lookupText(""), gameRequest.label)
            AnalyticsReporter.trackJson(
                StringDecoder.lookupText(""),
                propsObjJson
            )
        }

        binding.ivCancelBtn.setOnClickListener {
            callback.onCancel()
            Companion.dismiss()

        }
    }

    /**
     * Runs each time the popup finishes showing, so each show sends one exposure event.
     */
    override fun doAfterShow() {
        super.doAfterShow()
        val propsObjJson = JSONObject()
        propsObjJson.put(
            StringDecoder.lookupText(""),
            StringDecoder.lookupText("")
        )
        propsObjJson.put(StringDecoder.lookupText(""), currentGameStartLevel)
        propsObjJson.put(StringDecoder.lookupText(""), gameRequest.key)
        propsObjJson.put(StringDecoder.lookupText(""), gameRequest.label)
        AnalyticsReporter.trackJson(
            StringDecoder.lookupText(""),
            propsObjJson
        )

    }

    /**
     * Runs after any dismissal, so onDismiss follows onConfirm or onCancel.
     */
    override fun doAfterDismiss() {
        super.doAfterDismiss()
        callback.onDismiss()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_props_use
    }


    override fun getMaxHeight(): Int {
        return ScreenUtils.getScreenHeight()
    }

    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }
}
