/*
 * Fetches the game widget list, stores it in AdStateManager and then signals app widget and
 * notification listeners through two shared flows. Fetches run on a private coroutine scope, and a
 * flag turns away a second request while one is in progress. The file also builds the broadcast
 * PendingIntent for an OperationType and uses it to set or cancel an exact wake-up alarm, which
 * NotificationWidgetsBroadcast receives.
 */
package com.daltatix.yhyyb.embedded_game.timing

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import com.lanmelor.AppContext
import com.lanmelor.DispatcherProvider
import com.lanmelor.EventLogger
import com.lanmelor.Logger2
import com.lanmelor.ResultCallback
import com.lanmelor.StringDecoder
import com.lanmelor.TaskApi
import com.lanmelor.AdStateManager
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.daltatix.yhyyb.bean.GameWidgetBean
import com.daltatix.yhyyb.bean.GameWidgetResBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Loads the game widget list and signals listeners once it has been refreshed.
 */
object NotificationWidgetsTimingManager {

    private val scope = CoroutineScope(DispatcherProvider.scopeDispatcher())

    /**
     * True from the start of a fetch until both flows have been emitted to; it is read and written
     * only inside coroutines launched on scope.
     */
    private var requesting = false

    /**
     * AlarmManager matches alarms by the PendingIntent's request code and intent, so rebuilding an
     * identical one here removes the alarm set earlier for the same type.
     */
    private fun cancelAlarm(type: OperationType) {
        val context = AppContext.getApplication()
        val alarmManager = context.getSystemService(StringDecoder.decode("")) as AlarmManager
        val pendingIntent = createPendingIntent(type)
        alarmManager.cancel(pendingIntent)
    }

    private fun createPendingIntent(type: OperationType): PendingIntent {
        val context = AppContext.getApplication()
        val intent = Intent().apply {
            action = context.packageName + StringDecoder.decode("")
            putExtra(StringDecoder.decode(""), type.id)
            setClass(context, NotificationWidgetsBroadcast::class.java)
        }
        // The per-type request code keeps the PendingIntents of different types apart; with
        // FLAG_UPDATE_CURRENT a later call for the same type reuses the existing one and replaces
        // its extras.
        val requestCode = type.requestCode
        // The auto-track hooks wrap the getBroadcast call with the same arguments.
        PushAutoTrackHelper.hookIntentGetBroadcast(
            context,
            requestCode,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        val pendingIntent = PendingIntent.getBroadcast(
            /* context = */ context,
            /* requestCode = */ requestCode,
            /* intent = */ intent,
            /* flags = */ PendingIntent.FLAG_UPDATE_CURRENT
        )
        PushAutoTrackHelper.hookPendingIntentGetBroadcast(
            pendingIntent,
            context,
            requestCode,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        return pendingIntent
    }

    private fun scheduleAlarm(type: OperationType, triggerAtMillis: Long) {
        cancelAlarm(type)
        val context = AppContext.getApplication()
        val alarmManager = context.getSystemService(StringDecoder.decode("")) as AlarmManager
        val pendingIntent = createPendingIntent(type)
        // From API 23 the alarm is exact and fires even in Doze; older versions use set, which the
        // system may deliver late.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(
                /* type = */ AlarmManager.RTC_WAKEUP,
                /* triggerAtMillis = */ triggerAtMillis,
                /* operation = */ pendingIntent
            )
        } else {
            alarmManager.set(
                /* type = */ AlarmManager.RTC_WAKEUP,
                /* triggerAtMillis = */ triggerAtMillis,
                /* operation = */ pendingIntent
            )
        }
    }

    /**
     * Neither flow replays, so a collector that subscribes after an emit misses it, and emit
     * suspends until every current subscriber has taken the value.
     */
    private val appWidgetEvents = MutableSharedFlow<Boolean>()

    val appWidgetFlow = appWidgetEvents.asSharedFlow()

    private val notificationEvents = MutableSharedFlow<Boolean>()

    val notificationFlow = notificationEvents.asSharedFlow()

    fun refreshAppWidgetNotification() {
        // Subscribed users get no refresh, so the stored widgets stay unchanged and the flows are
        // not signalled.
        if (AdStateManager.getInstance().isSubscribed()) {
            return
        }
        requestAppWidgetNotification()
    }

    fun requestAppWidgetNotification() {
        scope.launch {
            // A call made while a fetch is under way only logs and returns; it does not queue
            // another fetch.
            if (requesting) {
                Logger2.log(
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
                )
                return@launch
            }
            requesting = true
            // Turns the callback API into a suspending call; each outcome resumes exactly once,
            // with an empty list for a failure or a missing voList.
            val list = suspendCoroutine<List<GameWidgetBean>> { cont ->
                TaskApi.fetchGameWidget(object : ResultCallback<GameWidgetResBean> {
                    override fun onResult(
                        isSuccess: Boolean,
                        data: GameWidgetResBean?,
                        errorCode: String?,
                        errorMessage: String?
                    ) {
                        if (isSuccess) {
                            val voList = data?.voList
                            if (voList == null) {
                                cont.resume(emptyList())
                                return
                            }
                            cont.resume(voList)
                        } else {
                            EventLogger.trackEvent(StringDecoder.decode("") + (errorMessage ?: ""))
                            cont.resume(emptyList())
                        }
                    }
                })
            }
            // An empty result keeps the previously stored widgets, e.g. a failed fetch leaves the
            // last good list in place.
            if (list.isNotEmpty()) {
                AdStateManager.getInstance().setGameWidgets(list)
            }
            // Both flows are signalled after every finished fetch, whether or not the list
            // changed.
            appWidgetEvents.emit(true)
            notificationEvents.emit(true)
            // The flag is cleared only after both emits return, so a slow collector holds off new
            // requests until it has taken the value.
            requesting = false
        }
    }

}
