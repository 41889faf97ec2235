/*
 * Multi-item entry carrying a BannerList, with its type defaulting to 12.
 */
package com.lanmelor

data class TypedPayload(
    override val type: Int = 12,
    private val payload: BannerList
) : BaseMultiItem() {

    fun getPayloadRef(): BannerList {
        return payload
    }
}
