package com.lanmelor

import org.koin.java.KoinJavaComponent

// Looks up the helper in the Koin scope with the given id; logs when it is not available.
fun resolve(name: String): RedPacketTipsHelper? {
    val scope = KoinJavaComponent.getKoin().getScopeOrNull(name)
    val helper = scope?.get<RedPacketTipsHelper>(RedPacketTipsHelper::class, null, null)
    if (helper == null) {
        Logger.instance.info(decodeString(""))
    }
    return helper
}
