/*
 * Launches the system screens through start and sends each in-app page request to
 * WanUtil.openSettingsPage with the caller's context.
 */
package com.lanmelor

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.provider.Settings
import com.daltatix.yhyyb.utils.WanUtil

/**
 * Opens the system screens the pages ask for (app settings, store, camera) and the app's own
 * settings, legal and feedback pages, which are web pages of the settings site.
 */
object SettingsNavigator {

    /**
     * A context that is not an Activity has no task to start into, so NEW_TASK is added; without
     * it Android refuses the launch. Any failure, such as no app handling the intent, is printed
     * and dropped, so callers get no sign of it.
     */
    private fun start(context: Context, intent: Intent) {
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun openSettings(context: Context) = start(
        context,
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
    )

    @JvmStatic
    fun openAppStore(context: Context) =
        start(context, Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName)))

    @JvmStatic
    fun openCamera(context: Context) = start(context, Intent(MediaStore.ACTION_IMAGE_CAPTURE))

    /**
     * These methods all make the same call with the same context, whatever page their name
     * suggests.
     */
    @JvmStatic
    fun openFeature(context: Context) = WanUtil.openSettingsPage(context)

    @JvmStatic
    fun openSdkSettings(context: Context) = WanUtil.openSettingsPage(context)

    @JvmStatic
    fun openFirstSettingPage(context: Context) = WanUtil.openSettingsPage(context)

    @JvmStatic
    fun openSecondSettingPage(context: Context) = WanUtil.openSettingsPage(context)

    @JvmStatic
    fun openThirdSettingPage(context: Context) = WanUtil.openSettingsPage(context)

    @JvmStatic
    fun openFourthSettingPage(context: Context) = WanUtil.openSettingsPage(context)

    @JvmStatic
    fun openFeedback(context: Context) = WanUtil.openSettingsPage(context)

    @JvmStatic
    fun openPolicyAgreement(context: Context) = WanUtil.openSettingsPage(context)

    @JvmStatic
    fun openPrivacyPolicy(context: Context) = WanUtil.openSettingsPage(context)

    @JvmStatic
    fun openUserAgreement(context: Context) = WanUtil.openSettingsPage(context)

    @JvmStatic
    fun openUserProtocol(context: Context) = WanUtil.openSettingsPage(context)
}
