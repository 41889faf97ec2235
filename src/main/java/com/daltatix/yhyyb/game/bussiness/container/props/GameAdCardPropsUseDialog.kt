/*
 * Shows a centered popup that asks the player to use one ad card prop, and on confirm asks the
 * server for a value through ApiClient.syncTimestamp. The companion keeps at most one instance
 * behind a weak reference: show dismisses any earlier one before building a new XPopup, and
 * dismiss clears the reference. useAdCard shows a loading indicator, passes a successful Long
 * result to AdCardUseCallback.onUseSuccess and then closes the popup, while a failure only shows a
 * toast. Each confirm click also sends an analytics event with the game id and name. Cancel calls
 * onCancel, and every dismissal ends in onDismiss through doAfterDismiss.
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
import com.lanmelor.LoadingManager
import com.lanmelor.ApiClient
import com.lanmelor.CacheEntry
import com.lanmelor.DialogListener
import com.lanmelor.ResourceUtils
import com.lanmelor.StringDecoder
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogAdcardPropsUseBinding
import java.lang.ref.WeakReference
import org.json.JSONObject

@SuppressLint("ViewConstructor")
class GameAdCardPropsUseDialog(
    context: Context,
    private val gameAppId: String = "", //上报参数 游戏appId
    private val gameAppName: String = "", //上报参数 游戏appName
    private val gamePropsPo: CacheEntry, // 广告卡道具
    private val callback: AdCardUseCallback
) : CenterPopupView(context) {
    companion object {
        /**
         * Shared by all instances and held weakly so the popup can be collected; null means no
         * popup is recorded as open.
         */
        private var weakDialog: WeakReference<BasePopupView>? = null

        fun show(
            context: Context,
            gameAppId: String,
            gameAppName: String,
            gamePropsPo: CacheEntry,
            callback: AdCardUseCallback
        ) {
            // Closing the previous popup first keeps only one of these dialogs on screen; back
            // press and outside taps are disabled, so it does not close on those.
            if (weakDialog != null) {
                dismiss()
            }
            weakDialog = WeakReference(
                XPopup.Builder(context)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .shadowBgColor(Color.parseColor(StringDecoder.lookupText("")))
                    .asCustom(
                        GameAdCardPropsUseDialog(
                            context,
                            gameAppId,
                            gameAppName,
                            gamePropsPo,
                            callback
                        )
                    )
                    .show()
            )
        }

        /**
         * Does nothing when no popup is recorded; if the weak reference was already cleared, the
         * field is still reset to null.
         */
        fun dismiss() {
            if (weakDialog == null) return
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }
    }

    private var binding: WanGameBusinessDialogAdcardPropsUseBinding? = null


    interface AdCardUseCallback : DialogListener {
        /**
         * Receives the Long from a successful syncTimestamp reply; it is called before the popup
         * is dismissed.
         */
        fun onUseSuccess(levelIndexKeep: Long)
    }

    private fun useAdCard() {
        // Without metadata no request is made and no loading indicator appears, but the confirm
        // handler still sends its analytics event.
        val gameEntry = gamePropsPo.metadata ?: return
        LoadingManager.showLoading()
        ApiClient.syncTimestamp(gameEntry.id, object : ApiClient.ResultCallback<Long?> {
            override fun onResult(success: Boolean, data: Long?, code: String?, message: String?) {
                // The indicator is closed before either branch, so it never stays up after a
                // reply.
                LoadingManager.dismissLoading()
                // A successful reply with a null value is treated like a failure: a toast only, no
                // callback, and the popup stays open.
                if (success && data != null) {
                    ResourceUtils.showShortToast(context, StringDecoder.lookupText(""))
                    callback.onUseSuccess(data)
                    Companion.dismiss()
                } else {
                    // A null message shows an empty toast.
                    ResourceUtils.showShortToast(context, message ?: "")
                }
            }
        })
    }

    override fun onCreate() {
        super.onCreate()
        // Binds the view inflated from getImplLayoutId; the field keeps the binding for later use.
        val binding = WanGameBusinessDialogAdcardPropsUseBinding.bind(contentView)
        this.binding = binding
        val gameEntry = gamePropsPo.metadata
        // With no metadata, the title keeps the layout's default text.
        if (null != gameEntry) {
            binding.tvTitle.text =
                StringDecoder.lookupText("") + gameEntry.value + StringDecoder.lookupText(
                    ""
                )
        }
        // Debouncing ignores rapid repeat taps, so one tap starts one request; the popup stays
        // open until the reply arrives.
        ClickUtils.applySingleDebouncing(binding.tvConfirmBtn) {
            // The request is asynchronous, so the analytics event below is sent whatever the
            // result turns out to be.
            useAdCard()
            val propsObjJson = JSONObject()
            propsObjJson.put(
                StringDecoder.lookupText(""),
                StringDecoder.lookupText("")
            )
            propsObjJson.put(StringDecoder.lookupText(""), gameAppId)
            propsObjJson.put(StringDecoder.lookupText(""), gameAppName)
            AnalyticsReporter.trackJson(
                StringDecoder.lookupText(""),
                propsObjJson
            )
        }

        // onCancel runs first; dismiss then leads to doAfterDismiss, which also calls onDismiss.
        binding.tvCancelBtn.setOnClickListener {
            callback.onCancel()
            Companion.dismiss()
        }
    }

    override fun doAfterShow() {
        super.doAfterShow()
    }

    /**
     * Runs on every dismissal path, including the success and cancel paths, so onDismiss always
     * follows onUseSuccess or onCancel.
     */
    override fun doAfterDismiss() {
        super.doAfterDismiss()
        callback.onDismiss()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_adcard_props_use
    }

    /**
     * Screen-size limits let the layout grow to the full screen.
     */
    override fun getMaxHeight(): Int {
        return ScreenUtils.getScreenHeight()
    }

    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }
}
