/*
 * Stores a per-key millisecond timestamp in MMKV and reports whether over a day has passed since
 * it was recorded.
 */
package com.lanmelor

import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk

/**
 * 按键记录时间戳，用于判断距上次记录是否已超过一天。
 */
object DailyRecordStore {

    private const val ONE_DAY_MILLIS = 24 * 60 * 60 * 1000L

    /**
     * 读取该键上次记录的时间，未记录时为 0。
     */
    private fun getStoredTimestamp(key: String): Long {
        val kv = MmkvHelper.openMmkv(GameBusinessSdk.application)
        return kv.getLong(key, 0L)
    }

    /**
     * 判断是否超过 24 小时。
     */
    fun isExpired(key: String): Boolean {
        val currentTime = System.currentTimeMillis()
        val storedTime = getStoredTimestamp(key)
        // An unrecorded key reads 0 and so is expired; exactly 86,400,000 ms later is not, as the
        // test is strict.
        return currentTime - storedTime > ONE_DAY_MILLIS
    }

    /**
     * 记录当前时间。
     */
    fun recordTimestamp(key: String) {
        val kv = MmkvHelper.openMmkv(GameBusinessSdk.application)
        kv.putLong(key, System.currentTimeMillis())
    }
}
