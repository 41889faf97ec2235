/*
 * Shows a centred popup for one game that cannot be closed by the back key or an outside touch,
 * loads an image whose URL is built around the game app id, and reports analytics events when the
 * popup appears and when its image is tapped. The companion keeps a weak reference to the current
 * popup, so show() first closes any earlier one and dismiss() can be called from anywhere,
 * including the close button. Tapping the image passes the game id and name to GameSdkHelper,
 * closes the popup, then reports an event.
 */
package com.daltatix.yhyyb.home

import com.lxj.xpopup.XPopup
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import com.blankj.utilcode.util.ClickUtils
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.lanmelor.EventLogger
import com.lanmelor.GameSdkHelper
import com.lanmelor.GlideImageLoader
import com.lanmelor.StringLookup
import com.lanmelor.AdStateManager
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogEmbedGameWinningIdeaBinding
import java.lang.ref.WeakReference

/**
 * Game popup 赢钱妙计弹窗
 */
@SuppressLint("ViewConstructor")
class EmbedGameWinningIdeaDialog(
    context: Context,
    private val gameAppId: String,
    private val gameName: String,
) :
    CenterPopupView(context) {

    companion object {
        /**
         * Holds the popup returned by show() weakly, so the companion does not keep the view and
         * its context alive after they are gone.
         */
        private var weakDialog: WeakReference<BasePopupView>? = null

        fun dismiss() {
            if (weakDialog == null) return
            weakDialog?.get()?.dismiss()
            // Reset after dismissing so the next show() or dismiss() sees no popup; if the popup
            // was already collected, get() yields null and only the field is cleared.
            weakDialog = null
        }

        fun show(context: Context, gameAppId: String, gameName: String) {
            if (weakDialog != null) {
                // Closing the previous popup first means only one of these popups is tracked at a
                // time.
                dismiss()
            }
            val view = XPopup.Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .shadowBgColor(Color.parseColor(StringLookup.lookupText("")))
                .asCustom(EmbedGameWinningIdeaDialog(context, gameAppId, gameName))
                .show()
            weakDialog = WeakReference(view)
        }
    }

    override fun doAfterShow() {
        super.doAfterShow()
        // Runs after the show animation finishes and reports a display event carrying gameAppId
        // and gameName.
        EventLogger.createEvent(StringLookup.lookupText(""))
            .put(
                StringLookup.lookupText(""),
                StringLookup.lookupText(""),
            ).put(StringLookup.lookupText(""), gameAppId)
            .put(
                StringLookup.lookupText(""),
                gameName
            ).report()
    }

    override fun getImplLayoutId() = R.layout.dialog_embed_game_winning_idea

    override fun onCreate() {
        super.onCreate()
        val binding = DialogEmbedGameWinningIdeaBinding.bind(contentView)
        // URL is a looked-up prefix, then gameAppId, then a looked-up suffix.
        val imgUrl =
            StringLookup.lookupText("") + gameAppId + StringLookup.lookupText("")
        GlideImageLoader.loadImage(binding.iv1, imgUrl)

        binding.ivClose.setOnClickListener {
            Companion.dismiss()

        }

        // Debouncing makes rapid repeated taps run this handler once.
        ClickUtils.applySingleDebouncing(binding.iv1) {
            EventLogger.trackEvent(
                StringLookup.lookupText("") + gameAppId + StringLookup.lookupText("") + gameName
            )
            GameSdkHelper.getInstance().onEvent(gameAppId, gameName)
            // The popup is closed before the second event is reported, so the report does not
            // depend on the popup still being shown.
            Companion.dismiss()
            EventLogger.createEvent(StringLookup.lookupText(""))
                .put(
                    StringLookup.lookupText(""),
                    StringLookup.lookupText(""),
                ).put(
                    StringLookup.lookupText(""),
                    StringLookup.lookupText(""),
                ).put(StringLookup.lookupText(""), gameAppId)
                .put(
                    StringLookup.lookupText(""),
                    gameName
                ).report()


        }
        // Called in onCreate, so it runs once per popup instance whether or not the image is
        // tapped.
        AdStateManager.getInstance().markBanned()
    }


}
