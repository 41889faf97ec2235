/*
 * Holds one ad result as immutable values: the position ids and source type come from the caller,
 * and the rest is read from an AdData.
 */
package com.lanmelor

data class AdResponse(
    val positionId: String,
    val gamePositionId: String,
    val sourceId: String,
    val ecpm: Double,
    val sessionId: String,
    val adCodeId: String,
    val adSourceType: Int,
    val isSameResource: Boolean,
    val sourceType: String,
) {

    companion object {
        /**
         * Reads the source id, eCPM, session id and ad code id from adData, stores the ad source
         * type as its int type, and treats a null isSameResource as false.
         */
        fun create(adData: AdData, positionId: String, gamePositionId: String, sourceType: String): AdResponse {
            return AdResponse(
                positionId = positionId,
                gamePositionId = gamePositionId,
                sourceId = adData.getSourceId(),
                ecpm = adData.getEcpm(),
                sessionId = adData.getSessionId(),
                adCodeId = adData.getAdCodeId(),
                adSourceType = adData.adSourceType.type,
                isSameResource = adData.isSameResource() ?: false,
                sourceType = sourceType
            )
        }
    }
}
