/*
 * Receives the alarm broadcasts built by NotificationWidgetsTimingManager, reads the operation
 * type id from the intent and matches it against the OperationType ids.
 */
package com.daltatix.yhyyb.embedded_game.timing

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.lanmelor.StringDecoder
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

class NotificationWidgetsBroadcast : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
        // A missing extra reads as -1.
        val id = intent.getIntExtra(StringDecoder.decode(""), -1)
        // None of the operation types triggers any further action here.
        when (id) {
            OperationType.welfareCenterWidget.id,
            OperationType.welfareCenterNotification.id -> {
            }
            OperationType.appWidgetNotification.id -> {
            }
            else -> {
            }
        }
    }
}
