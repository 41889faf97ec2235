/*
 * Answers which role the current process plays, and starts the game SDK's logging and storage. The
 * role checks compare the process name, from PackageUtils or from ActivityManager's process list,
 * against the package name. countTaskActivities adds up the activity counts of running tasks.
 * start sets the log switch before MMKV initializes, and the checks share no state with it.
 */
package com.lanmelor

import android.app.ActivityManager
import android.app.Application
import com.blankj.utilcode.util.LogUtils
import com.tencent.mmkv.MMKV

object ProcessHelper {
    /**
     * A null process name yields false. Otherwise the name, after a regex replacement, counts only
     * if it occurs inside another looked-up text.
     */
    fun isSubProcess(application: Application): Boolean {
        val processName = PackageUtils.getProcessName(application)
        var isSubProcess = false
        if (processName != null) {
            val sub = processName.replace(Regex(StringLookup.lookupText("")), StringLookup.lookupText(""))
            if (StringLookup.lookupText("").contains(sub)) {
                isSubProcess = true
            }
        }
        return isSubProcess
    }

    /**
     * Only an exact match counts, so a null name or a suffixed process name returns false.
     */
    fun isMainProcess(application: Application): Boolean {
        val processName = PackageUtils.getProcessName(application)
        return processName == application.packageName
    }

    @Suppress("DEPRECATION")
    fun countTaskActivities(application: Application): Int{
        try {
            val am: ActivityManager = application.getSystemService(StringLookup.lookupText(""))
                    as? ActivityManager ?: return 0
            val tasks = am.getRunningTasks(Int.MAX_VALUE)

            if (tasks.isNullOrEmpty()) return 0

            // Only the first task rooted in each package counts, and a package with no matching
            // task adds 0.
            val loginTask = tasks.firstOrNull { it.baseActivity?.packageName == application.packageName }
            val loginCount = loginTask?.numActivities ?: 0

            val loginTask1 = tasks.firstOrNull { it.baseActivity?.packageName == "${application.packageName}${StringLookup.lookupText("")}" }
            val loginCount1 = loginTask1?.numActivities ?: 0

            return loginCount + loginCount1
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    /** Sets this process's log switch for the game SDK. */
    fun configure(application: Application, enableLogging: Boolean) {
        LogUtils.getConfig().setLogSwitch(enableLogging)
    }

    /** Starts the game SDK in this process: its log switch, then its storage. */
    fun start(application: Application, enableLogging: Boolean) {
        configure(application, enableLogging)
        prepare(application)
    }

    fun prepare(application: Application) {
        MMKV.initialize(application)
    }

    /** Whether a second process of this app (the game process) runs beside the main one. */
    fun isDualProcessRunning(): Boolean {
        val application = AppContext.getApplication()
        val am = application.getSystemService(android.content.Context.ACTIVITY_SERVICE) as? ActivityManager ?: return false
        // Matches any other process whose name begins with the package name, such as
        // "com.lanmelor:game" beside "com.lanmelor". A null process list gives false.
        return am.runningAppProcesses.orEmpty().any { it.processName != application.packageName && it.processName.startsWith(application.packageName) }
    }
}
