/*
 * fromJson gives null for null input. A missing nested page object or item array yields zero page
 * counts and an empty list instead of an error, since optInt falls back to 0. Entries that
 * ProductInfo2.fromJson turns into null are left out, so items can be shorter than the array.
 */
package com.lanmelor

import org.json.JSONObject

/** One page of the games the user can reset, and how many resets are left this week. */
data class GameResetResponse(
    val origin: Origin = Origin(),
    val resetCount: Int = 0,
    val resetCountPerWeek: Int = 0,
) {
    data class Origin(
        val page: Int = 0,
        val totalPages: Int = 0,
        val items: List<ProductInfo2> = listOf(),
    )

    companion object {
        fun fromJson(json: JSONObject?): GameResetResponse? {
            if (json == null) return null
            val page = json.optJSONObject(StringDecoder.decode(""))
            val array = page?.optJSONArray(StringDecoder.decode(""))
            val items = ArrayList<ProductInfo2>()
            if (array != null) {
                for (i in 0 until array.length()) {
                    ProductInfo2.fromJson(array.optJSONObject(i))?.let { items.add(it) }
                }
            }
            // Arguments are positional: the nested object's two ints fill page then totalPages,
            // and the top-level two fill resetCount then resetCountPerWeek.
            return GameResetResponse(
                Origin(
                    page?.optInt(StringDecoder.decode(""), 0) ?: 0,
                    page?.optInt(StringDecoder.decode(""), 0) ?: 0,
                    items
                ),
                json.optInt(StringDecoder.decode(""), 0),
                json.optInt(StringDecoder.decode(""), 0)
            )
        }
    }
}
