/*
 * Pairs an item's origin page with its x and y coordinates, built from JSON.
 */
package com.lanmelor

import org.json.JSONObject

data class ItemPosition(
    val origin: RecordPage,
    val x: Int,
    val y: Int
) {
    companion object {
        /**
         * Returns null only for a null object. A missing page becomes an empty RecordPage, and
         * missing coordinates become 0.
         */
        fun parse(obj: JSONObject?): ItemPosition? {
            if (obj == null) return null
            return ItemPosition(
                RecordPage.parse(obj.optJSONObject(StringDecoder.lookupText(""))) ?: RecordPage(),
                obj.optInt(StringDecoder.lookupText(""), 0),
                obj.optInt(StringDecoder.lookupText(""), 0)
            )
        }
    }
}
