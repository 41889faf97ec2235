/*
 * Bundles one ad's tracking fields into an immutable record. The factory copies source, price,
 * session, code and resource values from an AdData and adds the caller's position, show tag and
 * source type.
 */
package com.lanmelor

/**
 * 广告追踪信息
 */
data class AdTrackingInfo(
    /**
     * 广告位置ID
     */
    val positionId: String,
    /**
     * 展示标签
     */
    val showTag: String,
    /**
     * 源ID
     */
    val sourceId: String,
    /**
     * ECPM价格
     */
    val ecpm: Double,
    /**
     * 会话ID
     */
    val sessionId: String,
    /**
     * 广告代码ID
     */
    val adCodeId: String,
    /**
     * 广告源类型
     */
    val adSourceType: Int,
    /**
     * 是否相同资源
     */
    val isSameResource: Boolean,
    /**
     * 源类型
     */
    val sourceType: String,
) {

    companion object Factory {
        /**
         * Builds the record without validation; adSourceType keeps only the numeric type of the
         * AdData's source type, not the source-type object itself.
         */
        fun create(adData: AdData, positionId: String, showTag: String, sourceType: String): AdTrackingInfo {
            return AdTrackingInfo(
                positionId = positionId,
                showTag = showTag,
                sourceId = adData.sourceId,
                ecpm = adData.ecpm,
                sessionId = adData.sessionId,
                adCodeId = adData.adCodeId,
                adSourceType = adData.adSourceType.type,
                isSameResource = adData.isSameResource,
                sourceType = sourceType,
            )
        }
    }
}
