package com.lanmelor

import android.content.Context
import com.blankj.utilcode.util.DeviceUtils

/** The device's state as the risk checks read it: an emulator. */
class DeviceInfo(private val context: Context) {
    fun isSuspicious(): Boolean = DeviceUtils.isEmulator()
}
