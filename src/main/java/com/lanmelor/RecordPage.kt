/*
 * Builds a page of product records from a JSON object by reading four integer counters and a
 * record array.
 */
package com.lanmelor

import org.json.JSONObject

data class RecordPage(
    val current: Int = 0,
    val size: Int = 0,
    val total: Int = 0,
    val pages: Int = 0,
    val records: List<ProductInfo2> = listOf(),
) {
    companion object {
        fun parse(json: JSONObject?): RecordPage? {
            // A null object gives no page rather than an empty one.
            if (json == null) {
                return null
            }
            val list = json.optJSONArray(ContainerLookup.lookup(""))
            val results = mutableListOf<ProductInfo2>()
            // A missing or empty array leaves the list empty, and entries that fromJson turns into
            // null are skipped.
            if (list != null && list.length() > 0) {
                for (i in 0 until list.length()) {
                    ProductInfo2.fromJson(list.optJSONObject(i))?.let(results::add)
                }
            }
            // Absent or non-numeric fields fall back to 0 through optInt.
            return RecordPage(
                json.optInt(ContainerLookup.lookup(""), 0),
                json.optInt(ContainerLookup.lookup(""), 0),
                json.optInt(ContainerLookup.lookup(""), 0),
                json.optInt(ContainerLookup.lookup(""), 0),
                results,
            )
        }
    }
}
