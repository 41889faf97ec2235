/*
 * Wraps notification tasks: checking whether notifications are enabled, opening the system
 * notification settings for this app, and starting the game foreground service. The settings
 * method builds its intent by Android version and reports the outcome as a Boolean instead of
 * throwing.
 */
package com.lanmelor

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.blankj.utilcode.util.NotificationUtils
import com.daltatix.yhyyb.embedded_game.notification.GameForegroundService

object NotificationHelper {

    /**
     * 判断通知是否开启
     */
    fun isNotificationEnabled(): Boolean{
        return NotificationUtils.areNotificationsEnabled()
    }

    fun openNotificationSettings(context: Context): Boolean {
        try {
            // On Android O and later, the intent carries the package name and app uid as extras.
            // Older versions address the app through a package Uri.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val intent = Intent().apply {
                    action = fi2.a("")
                    putExtra(fi2.a(""), context.packageName)
                    putExtra(fi2.a(""), context.applicationInfo.uid)
                }
                context.startActivity(intent)
            } else {
                Intent().apply {
                    // Only this branch adds FLAG_ACTIVITY_NEW_TASK, which lets a non-Activity
                    // context start the screen.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    action = fi2.a("")
                    data = Uri.fromParts(fi2.a(""), context.packageName, null)
                    context.startActivity(this)
                }
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun startGameService(application: Application){
        GameForegroundService.start(application)
    }
}
