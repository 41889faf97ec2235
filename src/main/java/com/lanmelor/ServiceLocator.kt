package com.lanmelor

import org.koin.java.KoinJavaComponent

object ServiceLocator {
    // Looks up the helper in the Koin scope with the given id; logs when it is not available.
    @JvmStatic
    fun resolve(name: String): RedPacketTipsHelper? {
        val scope = KoinJavaComponent.getKoin().getScopeOrNull(name)
        val helper = scope?.get<RedPacketTipsHelper>(RedPacketTipsHelper::class, null, null)
        if (helper == null) {
            Logger.instance.info(decodeString(""))
        }
        return helper
    }

    @JvmStatic
    fun get(name: String): RedPacketTipsHelper? = resolve(name)

    @JvmStatic
    fun getController(name: String): RedPacketTipsHelper? = resolve(name)
}
