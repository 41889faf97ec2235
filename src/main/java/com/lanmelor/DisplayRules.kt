/*
 * Holds display limits parsed from JSON along with a list of PropsSceneParams, and builds a
 * newline-separated text from those items. parse returns null only for null input.
 */
package com.lanmelor

import org.json.JSONObject

data class DisplayRules(
    val showCount: Int,
    val showTimeInterval: Int,
    val voList: List<PropsSceneParams> = emptyList()
) {
    fun buildText(): String {
        val sb = StringBuilder()
        voList.forEach { m ->
            when (m.count) {
                // Only items with count 1, 2 or 3 add a line; other counts are skipped, so an
                // empty list gives an empty string.
                1, 2, 3 -> {
                    sb.append(StringDecoder.lookupText(""))
                    sb.append(m.extra.opt(StringDecoder.lookupText("")))
                    sb.append('\n')
                }
            }
        }
        return sb.toString()
    }

    companion object {
        fun parse(json: JSONObject?): DisplayRules? {
            if (json == null) return null

            val itemsArr = json.optJSONArray(StringDecoder.lookupText(""))
            val items = mutableListOf<PropsSceneParams>()
            // Entries for which PropsSceneParams.parse returns null are skipped rather than
            // failing the whole parse.
            if (itemsArr != null && itemsArr.length() > 0) {
                for (i in 0 until itemsArr.length()) {
                    PropsSceneParams.parse(itemsArr.optJSONObject(i))?.let { items.add(it) }
                }
            }

            // Missing or non-numeric values fall back to a count of 2 and an interval of 30.
            val count = json.optInt(StringDecoder.lookupText(""), 2)
            val interval = json.optInt(StringDecoder.lookupText(""), 30)

            return DisplayRules(
                showCount = count,
                showTimeInterval = interval,
                voList = items
            )
        }
    }
}
