package com.lanmelor

import android.app.ActivityManager
import android.app.Application

object ProcessHelper {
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

}
