/*
 * Keeps the game process running as a foreground service that shows a persistent notification.
 * Callers use the companion's start and stop. On Android O and later, start uses
 * startForegroundService, and the service must then call startForeground soon after. Before O it
 * uses plain startService. Both onCreate and onStartCommand build the notification and call
 * startForeground, so every start request posts it again.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat

import com.blankj.utilcode.util.AppUtils
import com.lanmelor.StatisticsLogger
import com.lanmelor.StringLookup
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

class GameProcessForegroundService : Service() {

    companion object {

        fun start(context: Context) {
            val service = Intent(context, GameProcessForegroundService::class.java)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(service)
            } else {
                context.startService(service)
            }
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, GameProcessForegroundService::class.java))
        }
    }

    private val tag = GameProcessForegroundService::class.java.simpleName
    /**
     * A fixed id means repeated startForeground calls replace the same notification instead of
     * adding new ones.
     */
    private val notificationId = 11004


    override fun onBind(intent: Intent?): IBinder? {
        return null
    }


    override fun onCreate() {
        super.onCreate()
        StatisticsLogger.logInfo(StringLookup.decode(""))
        showNotification()
    }

    override fun onDestroy() {
        // Passing true removes the notification together with the foreground state.
        stopForeground(true)
        super.onDestroy()
        StatisticsLogger.logInfo(StringLookup.decode(""))
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId)
        showNotification()
        // START_STICKY asks the system to recreate the service after it is killed, and that
        // restart may deliver a null intent.
        return START_STICKY
    }

    private fun showNotification() {
        val builder = NotificationCompat.Builder(this, tag)
        builder.setSmallIcon(AppUtils.getAppIconId())
        builder.setContentTitle(AppUtils.getAppName())
        builder.setContentText(StringLookup.decode(""))
        val notification = builder.build()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist only from O. The channel id equals the builder's channel
            // id, tag.
            val channel = NotificationChannel(tag, StringLookup.decode(""), NotificationManager.IMPORTANCE_DEFAULT)
            (getSystemService(StringLookup.decode("")) as NotificationManager)
                .createNotificationChannel(channel)
        }

        startForeground(notificationId, notification)
    }

}
