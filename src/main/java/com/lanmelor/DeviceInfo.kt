package com.lanmelor

import android.content.Context
import com.blankj.utilcode.util.DeviceUtils

/** The device's state as the risk checks read it: a suspicious device is an emulator. */
class DeviceInfo(private val context: Context) {
    fun isSuspicious(): Boolean = DeviceUtils.isEmulator()
}
