/*
 * Answers questions about installed packages and granted permissions and finds the current
 * process's name, working directly with PackageManager and ActivityManager.
 */
package com.lanmelor

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import androidx.core.content.ContextCompat

/** Installed apps, granted permissions and the name of this process. */
object PackageUtils {

    @JvmStatic
    fun isAppInstalled(context: Context, packageName: String?): Boolean {
        // A null or empty name counts as not installed without asking PackageManager. A package
        // hidden by Android 11's package visibility rules also reads as not installed.
        if (packageName.isNullOrEmpty()) return false
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    @JvmStatic
    fun isInstalled(context: Context, packageName: String?): Boolean = isAppInstalled(context, packageName)

    @JvmStatic
    fun isGranted(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    @JvmStatic
    fun getProcessName(application: Application): String {
        // Below Android P, the name is found by matching this pid among the running processes. If
        // nothing matches, the package name is returned, which is the default main process's name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) return Application.getProcessName()
        val manager = application.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val pid = Process.myPid()
        return manager?.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName ?: application.packageName
    }
}
