/*
 * Holds display data for one product, built from a JSONObject by fromJson and read through helpers
 * that pick fallback text and the icon URL. fromJson maps missing or JSON-null fields to the same
 * defaults the constructor declares.
 */
package com.lanmelor

import org.json.JSONObject

/**
 * As a data class, equality, hashCode, copy and toString cover all twelve constructor properties;
 * the first six are var and the rest val.
 */
data class ProductInfo2(
    var prdId: String = "",
    var productName: String = "",
    var appClassifyStr: String = "",
    var iconPictureId: Int = -1,
    var iconPictureName: String = StringDecoder.decode(""),
    var iconUrl: String = "",
    val gameLevelPictureUrl: String = "",
    val gameLevelPictureId: Int = -1,
    val gameLevelPictureName: String = StringDecoder.decode(""),
    val dynamicIconUrl: String = "",
    val star: Double = 0.0,
    val starScore: Double = 0.0,
) {
    // Falls back to a default label when no classify text is set.
    fun displayClassify(): String =
        if (appClassifyStr.isEmpty()) StringDecoder.decode("") else appClassifyStr

    // Prefers the dynamic icon, falling back to the static icon URL.
    fun displayIconUrl(): String =
        if (dynamicIconUrl.isEmpty()) iconUrl else dynamicIconUrl

    companion object {
        // JSON null values are treated like missing keys and get the defaults.
        fun fromJson(json: JSONObject?): ProductInfo2? {
            // A null object yields null rather than a product filled with defaults.
            if (json == null) return null
            // org.json's optString turns a JSON null into the text "null", so each string field
            // checks isNull first to keep its default. optInt and optDouble coerce numeric
            // strings, so "3" gives 3 while "abc" gives the fallback -1 or 0.0.
            return ProductInfo2(
                prdId = if (json.isNull(StringDecoder.decode(""))) "" else json.optString(StringDecoder.decode(""), ""),
                productName = if (json.isNull(StringDecoder.decode(""))) "" else json.optString(StringDecoder.decode(""), ""),
                appClassifyStr = if (json.isNull(StringDecoder.decode(""))) "" else json.optString(StringDecoder.decode(""), ""),
                iconPictureId = json.optInt(StringDecoder.decode(""), -1),
                iconPictureName = if (json.isNull(StringDecoder.decode(""))) StringDecoder.decode("")
                    else json.optString(StringDecoder.decode(""), StringDecoder.decode("")),
                iconUrl = if (json.isNull(StringDecoder.decode(""))) "" else json.optString(StringDecoder.decode(""), ""),
                gameLevelPictureUrl = if (json.isNull(StringDecoder.decode(""))) "" else json.optString(StringDecoder.decode(""), ""),
                gameLevelPictureId = json.optInt(StringDecoder.decode(""), -1),
                gameLevelPictureName = if (json.isNull(StringDecoder.decode(""))) StringDecoder.decode("")
                    else json.optString(StringDecoder.decode(""), StringDecoder.decode("")),
                dynamicIconUrl = if (json.isNull(StringDecoder.decode(""))) "" else json.optString(StringDecoder.decode(""), ""),
                star = json.optDouble(StringDecoder.decode(""), 0.0),
                starScore = json.optDouble(StringDecoder.decode(""), 0.0),
            )
        }
    }
}
