/*
 * Builds a ClassifyList of PictureItem entries from an optional JSON object: null input gives
 * null, and a missing or empty array gives an empty list.
 */
package com.lanmelor

import org.json.JSONObject

data class ClassifyList(
    private val items: List<PictureItem> = emptyList()
) {

    companion object {
        fun parse(json: JSONObject?): ClassifyList? {
            if (json == null) return null
            val arr = json.optJSONArray(StringDecoder.lookupText(""))
            return ClassifyList(
                if (arr == null || arr.length() <= 0) {
                    emptyList()
                } else {
                    buildList {
                        for (i in 0 until arr.length()) {
                            // Entries that fromJson rejects as null are skipped.
                            PictureItem.fromJson(arr.optJSONObject(i))?.let(::add)
                        }
                    }
                }
            )
        }
    }

    val itemList: List<PictureItem>
        get() = items
}
