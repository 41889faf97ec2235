package com.lanmelor

data class TypedPayload(
    private val type: Int = 12,
    private val payload: BannerList
) : BaseMultiItem() {

    override fun getType(): Int {
        return type
    }

    fun getPayloadRef(): BannerList {
        return payload
    }
}
