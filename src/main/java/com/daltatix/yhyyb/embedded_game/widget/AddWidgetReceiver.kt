/*
 * Handles the broadcast that follows a home screen add request and chooses what to record from the
 * request code in the intent. A game entry widget is stored with GameAppWidgetManager and its url
 * is posted on EventBus as a SuccessResult. A game shortcut has its game data read from the
 * bundle, serialized to JSON and stored together with the game name. A welfare centre request only
 * shows a toast. Both stored cases also send analytics events.
 */
package com.daltatix.yhyyb.embedded_game.widget

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.lanmelor.EventLogger
import com.lanmelor.GameShortcut
import com.lanmelor.Logger2
import org.greenrobot.eventbus.EventBus
import com.lanmelor.StringDecoder
import com.lanmelor.SuccessResult
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

/**
 * Handles the callback sent after a widget or shortcut has been added to the home screen.
 */
class AddWidgetReceiver : BroadcastReceiver() {


    companion object {
        @JvmField
        val EXTRA_REQUEST_CODE: String = StringDecoder.decode("")

        @JvmField
        val EXTRA_BUNDLE: String = StringDecoder.decode("")

        @JvmField
        val ACTION_ADD_WIDGET: String = StringDecoder.decode("")
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
        if (context == null) return
        if (intent == null) return
        // A missing context or intent, or any other action, is ignored.
        if (intent.action != ACTION_ADD_WIDGET) return

        // A missing request code reads as 0 and a missing widget id as -1; a code that matches no
        // branch falls through the when and nothing happens.
        val requestCode =
            intent.getIntExtra(EXTRA_REQUEST_CODE, 0)
        val widgetId = intent.getIntExtra(StringDecoder.decode(""), -1)
        Logger2.log(
            StringDecoder.decode(""),
            StringDecoder.decode("") + requestCode + StringDecoder.decode("") + widgetId
        )
        when (requestCode) {
            AddWidgetRequestCode.GAME_ENTRY.code -> {
                ToastUtils.showShort(StringDecoder.decode(""))
                GameAppWidgetManager.insertWidget(
                    widgetId,
                    AddWidgetRequestCode.GAME_ENTRY.code
                )

                // The url is posted only when the intent carries a bundle; a bundle without a url
                // posts an empty string.
                val bundle = intent.getBundleExtra(EXTRA_BUNDLE)
                if (bundle != null) {
                    val url = bundle.getString(StringDecoder.decode("")) ?: ""
                    EventBus.getDefault().post(SuccessResult(true, url))
                }

                EventLogger.EventBuilder(StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                    .send()
            }
            AddWidgetRequestCode.GAME_SHORT_CUT.code -> {
                ToastUtils.showShort(StringDecoder.decode(""))

                // Without a bundle the method returns right after the toast, so no widget is
                // recorded and no events are sent.
                val bundle = intent.getBundleExtra(EXTRA_BUNDLE) ?: return
                // Each missing field becomes an empty string instead of stopping the insert.
                val gameId = bundle.getString(StringDecoder.decode("")) ?: ""
                val gameName = bundle.getString(StringDecoder.decode("")) ?: ""
                val gameIcon = bundle.getString(StringDecoder.decode("")) ?: ""
                val gameUrl = bundle.getString(StringDecoder.decode("")) ?: ""

                // The game url goes into GameShortcut's nextTaskReward4Shortcut field, and the
                // JSON string is passed to insertWidget with the widget id and game name.
                val data = GsonUtils.toJson(
                    GameShortcut(
                        gameId = gameId,
                        iconUrl = gameIcon,
                        name = gameName,
                        nextTaskReward4Shortcut = gameUrl
                    )
                )
                GameAppWidgetManager.insertWidget(
                    widgetId,
                    AddWidgetRequestCode.GAME_SHORT_CUT.code,
                    data,
                    gameName
                )

                // The name and icon are each passed twice in this event.
                EventLogger.createEvent(StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), gameName)
                    .putString(StringDecoder.decode(""), gameIcon)
                    .putString(StringDecoder.decode(""), gameName)
                    .putString(StringDecoder.decode(""), gameIcon)
                    .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                    .send()
                EventLogger.EventBuilder(StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                    .send()
            }
            // Nothing is stored for the welfare centre code.
            AddWidgetRequestCode.WELFARE_CENTER.code -> {
                ToastUtils.showShort(StringDecoder.decode(""))
            }
        }
    }
}
