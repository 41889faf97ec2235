package com.lanmelor

import kotlinx.serialization.Serializable

@Serializable
data class RedPacket(
    val amount: Amount? = null,
    val redBag: RedBag? = null
) {
    companion object;

    @Serializable
    data class Amount(
        val amount: Double = 0.0
    ) {
        companion object;
    }

    @Serializable
    data class RedBag(
        val amount: Int = 0,
        val redBagName: String = "",
        val tag: String = ""
    ) {
        companion object;
    }
}
