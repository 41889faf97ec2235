/*
 * Derives a device identifier from Android build properties and reports identifiers through
 * EventLogger. getOrCreateDeviceId returns the id held by AdStateManager, and builds, reports and
 * stores a fingerprint only when that id is null or empty. loadPersistedId reads a JSON file under
 * the app's internal files directory and reports the id it holds, and loadPersistedIdAsync runs
 * that read on a new thread.
 */
package com.lanmelor

import android.os.Build
import android.text.TextUtils
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.PathUtils
import org.json.JSONObject

object DeviceIdManager {

    /**
     * 在后台线程读取持久化文件中保存的 deviceId。
     */
    fun loadPersistedIdAsync() {
        // Each call starts a new thread, and nothing waits for it to finish.
        Thread { runLoad() }.start()
    }

    /**
     * 后台线程执行：读取持久化文件中保存的 deviceId。
     */
    private fun runLoad() {
        loadPersistedId()
    }

    fun buildDeviceFingerprint(): String {
        val sb = StringBuilder()
        sb.append(StringDecoder.lookupText(""))
        // Each build field adds one digit, its length modulo 10, so a 12-character value adds "2",
        // and the result is the looked-up prefix followed by 15 digits.
        sb.append(Build.BOARD.length % 10)
        // SUPPORTED_ABIS exists only from API 21. For example, "arm64-v8a,armeabi-v7a" is 21
        // characters long and adds "1".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            sb.append(TextUtils.join(",", Build.SUPPORTED_ABIS).length % 10)
        } else {
            sb.append(Build.CPU_ABI.length % 10)
        }
        sb.append(Build.DEVICE.length % 10)
        sb.append(Build.DISPLAY.length % 10)
        sb.append(Build.HOST.length % 10)
        sb.append(Build.ID.length % 10)
        sb.append(Build.MANUFACTURER.length % 10)
        sb.append(Build.BRAND.length % 10)
        sb.append(Build.MODEL.length % 10)
        sb.append(Build.PRODUCT.length % 10)
        sb.append(Build.BOOTLOADER.length % 10)
        sb.append(Build.HARDWARE.length % 10)
        sb.append(Build.TAGS.length % 10)
        sb.append(Build.TYPE.length % 10)
        sb.append(Build.USER.length % 10)
        return sb.toString()
    }

    fun getOrCreateDeviceId(): String {
        var deviceId = AdStateManager.getInstance().getDeviceId()
        // Reporting and storing happen only when no id exists yet. Later calls return the stored
        // value unchanged.
        if (deviceId.isNullOrEmpty()) {
            deviceId = buildDeviceFingerprint()
            EventLogger.createEvent(StringDecoder.lookupText("")).sendEvent(StringDecoder.lookupText(""), deviceId).submit()
            AdStateManager.getInstance().setDeviceId(deviceId)
        }
        return deviceId
    }

    fun loadPersistedId() {
        // Any read or JSON parse failure is swallowed, so the caller gets no signal.
        try {
            val dirPath = PathUtils.join(PathUtils.getInternalAppFilesPath(), StringDecoder.lookupText(""))
            val filePath = PathUtils.join(dirPath, StringDecoder.lookupText(""))
            if (!FileUtils.isFileExists(filePath)) return
            val content = FileIOUtils.readFile2String(filePath)
            val json = JSONObject(content)
            // The id is only reported here. It is not written back to AdStateManager.
            val deviceId = json.optString(StringDecoder.lookupText(""), "")
            if (deviceId.isNotEmpty()) {
                EventLogger.createEvent(StringDecoder.lookupText("")).sendEvent(StringDecoder.lookupText(""), deviceId).submit()
            }
        } catch (e: Exception) {}
    }
}
