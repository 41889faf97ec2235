/*
 * Each call queries the global Koin container afresh; nothing is cached.
 */
package com.lanmelor

import org.koin.java.KoinJavaComponent

/**
 * KoinLocator — 按作用域 id 从全局 Koin 容器获取 VipController，找不到时记录日志。
 */
object KoinLocator {

    /**
     * Null comes back only when no scope has that id.
     */
    fun resolve(scopeId: String): VipController? {
        val scope = KoinJavaComponent.getKoin().getScopeOrNull(scopeId)
        val controller = scope?.get<VipController>()
        if (controller == null) {
            Logger.info(StringLookup.lookupText(""))
        }
        return controller
    }
}
