package com.lanmelor

import android.content.Context
import android.provider.Settings
import com.blankj.utilcode.util.PhoneUtils
import java.net.NetworkInterface
import java.util.Collections

object EnvironmentChecker {
    /** 依次执行各项检测，命中的项把对应标记加入列表 */
    fun getRiskFlags(context: Context): MutableList<String> {
        val r = mutableListOf<String>()
        if (hasTunnelInterface()) r += StringLookup.lookupText("")
        if (isAdbEnabled(context)) r += StringLookup.lookupText("")
        if (isSuspiciousState(context)) r += StringLookup.lookupText("")
        if (isInstallNonMarketEnabled(context)) r += StringLookup.lookupText("")
        return r
    }

    fun hasTunnelInterface(): Boolean {
        return try {
            val interfaces = Collections.list(NetworkInterface.getNetworkInterfaces())
            interfaces.any { it.name == StringLookup.lookupText("") || it.name == StringLookup.lookupText("") }
        } catch (e: Throwable) {
            e.printStackTrace()
            false
        }
    }

    fun isInstallNonMarketEnabled(context: Context): Boolean =
        try { Settings.Secure.getInt(context.contentResolver, StringLookup.lookupText(""), 0) != 0 } catch (_: Throwable) { false }

    fun isAdbEnabled(context: Context): Boolean =
        try { Settings.Secure.getInt(context.contentResolver, StringLookup.lookupText(""), 0) != 0 } catch (_: Throwable) { false }

    fun isSimReady(): Boolean =
        try { PhoneUtils.isSimCardReady() } catch (_: Throwable) { true }

    fun isSuspiciousState(context: Context): Boolean =
        DeviceInfo(context).isSuspicious()

}
