package com.lanmelor

import android.content.Context
import com.blankj.utilcode.util.DeviceUtils
import java.io.File

/** The device's state as the risk checks read it: an emulator, more than one su binary on the path. */
class DeviceInfo(private val context: Context) {
    fun isSuspicious(): Boolean = DeviceUtils.isEmulator()

    fun hasDuplicateSu(): Boolean =
        (System.getenv("PATH") ?: "").split(':').count { File(it, "su").exists() } > 1
}
