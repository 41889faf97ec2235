package com.lanmelor

import android.content.Context
import com.tencent.mmkv.MMKV

object MmkvHelper {

    /**
     * 打开 MMKV
     *
     * @param context 上下文 Context
     * @param name    MMKV 实例名（实际使用时会追加固定后缀）
     * @return        MMKV 实例
     */
    fun openMmkv(context: Context, name: String = StringLookup.lookupText("")): MMKV {
        return MmkvManager.getInstance(context, "${name}${StringLookup.lookupText("")}")
    }

    /**
     * 打开带前缀的 MMKV
     *
     * @param context 上下文 Context
     * @param name    MMKV 实例名
     * @param prefix  实例名前缀
     */
    fun openMmkvWithPrefix(
        context: Context,
        name: String,
        prefix: String = StringLookup.lookupText(""),
    ): MMKV {
        val finalName = "$prefix$name"
        return MmkvManager.getInstance(context, finalName)
    }

}
