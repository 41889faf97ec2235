/*
 * Describes a product with its timing, pictures, category entries, income and rating as a
 * serializable data class, with nested Classify records in classifyList.
 */
package com.lanmelor

import kotlinx.serialization.Serializable

/**
 * Every constructor parameter has a default, so kotlinx.serialization treats each field as
 * optional; absent ids and minute decode as -1, and numeric amounts as 0.
 */
@Serializable
data class ProductInfo(
    val beginTimeStr: String = "",
    val minute: Int = -1,
    val bannerPictureId: Long = -1L,
    val bannerPictureName: String = StringDecoder.lookupText(""),
    val bannerUrl: String = "",
    val classifyList: List<Classify> = emptyList(),
    val iconPictureId: Long = -1L,
    val iconPictureName: String = StringDecoder.lookupText(""),
    val iconUrl: String = "",
    val posterPictureId: Long = -1L,
    val posterPictureName: String = StringDecoder.lookupText(""),
    val posterUrl: String = "",
    val backgroundPictureId: Long = -1L,
    val backgroundPictureName: String = StringDecoder.lookupText(""),
    val backgroundUrl: String = "",
    val rotatingColor: String = StringDecoder.lookupText(""),
    val id: Long = -1L,
    val income: Float = 0f,
    val incomeStr: String = "",
    val leftDays: Int = 0,
    val packageName: String = "",
    val periodId: Long = -1L,
    val periodNum: Int = 0,
    val prdId: String = "",
    val productName: String = "",
    val simpleDesc: String = "",
    val star: Double = 0.0,
    val starScore: String = "",
    val rotatingUrl: String = "",
    val rotatingPictureId: Int = -1,
    val rotatingPictureName: String = StringDecoder.lookupText(""),
) {
    /**
     * One category entry in classifyList; a missing classifyId decodes as -1.
     */
    @Serializable
    data class Classify(
        val classifyId: Long = -1L,
        val classifyName: String = "",
        val classifyType: Int = 0
    ) {
        /**
         * The empty companion gives extension functions a receiver.
         */
        companion object
    }

    /**
     * The serialization plugin attaches serializer() to this companion.
     */
    companion object
}
