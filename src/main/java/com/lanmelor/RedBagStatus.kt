/*
 * Parses a JSON object into a red bag status made of a list of daily items plus today's receive
 * status. The outer fromJson reads an array, passes each element to RedBagItem.fromJson and keeps
 * only the non-null results, then reads the status integer. Field keys come from
 * StringDecoder.decode, and missing fields fall back to zero or empty-string defaults.
 */
package com.lanmelor

import org.json.JSONObject

data class RedBagStatus(
    val redBagList: List<RedBagItem> = emptyList(),
    val todayReceiveStatus: Int = 0
) : BaseInfo(4) {

    /**
     * 红包状态明细
     */
    data class RedBagItem(
        val amount: Double = 0.0,
        val day: Int = 0,
        val dayDesc: String = "",
        val status: Int = 0,
        val statusDesc: String = ""
    ) {
        companion object {
            /**
             * Returns null only for a null json; absent or mistyped fields take their defaults, so
             * any non-null object yields an item.
             */
            fun fromJson(json: JSONObject?): RedBagItem? {
                return json?.let {
                    RedBagItem(
                        amount = it.optDouble(StringDecoder.decode(""), 0.0),
                        day = it.optInt(StringDecoder.decode(""), 0),
                        dayDesc = it.optString(StringDecoder.decode(""), ""),
                        status = it.optInt(StringDecoder.decode(""), 0),
                        statusDesc = it.optString(StringDecoder.decode(""), "")
                    )
                }
            }
        }
    }

    companion object {
        /**
         * A null json gives null; otherwise a status is always returned, with an empty list when
         * the array is absent or empty.
         */
        fun fromJson(json: JSONObject?): RedBagStatus? {
            return json?.let { jsonObj ->
                val redBagList = jsonObj.optJSONArray(StringDecoder.decode(""))
                val items = arrayListOf<RedBagItem>()

                redBagList?.let { bags ->
                    if (bags.length() > 0) {
                        for (i in 0 until bags.length()) {
                            val item = RedBagItem.fromJson(bags.optJSONObject(i))
                            // A non-object element gives null here and is skipped rather than
                            // failing, so a three-element array holding one string yields two
                            // items.
                            item?.let { items.add(it) }
                        }
                    }
                }

                // 红包列表和今日领取状态
                RedBagStatus(
                    redBagList = items,
                    todayReceiveStatus = jsonObj.optInt(StringDecoder.decode(""), 0)
                )
            }
        }
    }
}
