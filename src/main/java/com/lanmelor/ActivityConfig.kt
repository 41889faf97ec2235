/*
 * Turns an activity JSON object into a config whose speed-pass, rank and task sections are each
 * read by their own companion Parser, with every key fetched through StringLookup.lookupText.
 * Absent or mistyped fields fall back to the constructor defaults, so callers mostly check the
 * nullable sections and the derived flags.
 */
package com.lanmelor

import org.json.JSONArray
import org.json.JSONObject

/**
 * Activity configuration parsed from JSON.
 */
data class ActivityConfig(
    val type: Int = 0,
    val timeoutMs: Long = 5000L,
    val priority: Int = 0,
    val limit: Int? = null,
    val speedPass: SpeedPassRule? = null,
    val rank: RankInfo? = null,
    val task: TaskInfo? = null,
    val enabledFlag: Int = 1,
    val payload: String = "",
    var debugFlag: Boolean = false
) {
    /**
     * 解析器
     */
    companion object Parser {
        /**
         * Returns null only for a null input; otherwise even an empty object yields a config,
         * because each opt call falls back to a default instead of throwing.
         */
        fun parse(data: JSONObject?): ActivityConfig? {
            if (data == null) return null

            val typeValue = data.optInt(StringLookup.lookupText(""), 0)
            val timeoutValue = data.optLong(StringLookup.lookupText(""), 5000L)
            val priorityValue = data.optInt(StringLookup.lookupText(""), 0)
            // isNull is true both for a missing key and for an explicit JSON null, so either
            // leaves limit null; a present value that optInt cannot read as a number becomes -1,
            // distinct from null.
            val limitValue = if (data.isNull(StringLookup.lookupText(""))) {
                null
            } else {
                data.optInt(StringLookup.lookupText(""), -1)
            }

            // optJSONObject gives null when a section is missing or not an object, and each nested
            // parse passes that through as a null section; debugFlag is never read from JSON and
            // stays false.
            return ActivityConfig(
                type = typeValue,
                timeoutMs = timeoutValue,
                priority = priorityValue,
                limit = limitValue,
                speedPass = SpeedPassRule.Parser.parse(data.optJSONObject(StringLookup.lookupText("")))
                    ,
                rank = RankInfo.Parser.parse(data.optJSONObject(StringLookup.lookupText("")))
                    ,
                task = TaskInfo.Parser.parse(data.optJSONObject(StringLookup.lookupText("")))
                    ,
                enabledFlag = data.optInt(StringLookup.lookupText(""), 1),
                payload = data.optString(StringLookup.lookupText(""), "")
            )
        }
    }

    data class SpeedPassRule(
        val speedPassTaskValue: String = "",
        val rule: String = ""
    ) {
        /**
         * 解析器
         */
        companion object Parser {
            fun parse(data: JSONObject?): SpeedPassRule? {
                if (data == null) return null
                val taskValue = data.optString(StringLookup.lookupText(""), "")
                val ruleValue = data.optString(StringLookup.lookupText(""), "")
                return SpeedPassRule(speedPassTaskValue = taskValue, rule = ruleValue)
            }
        }

        /**
         * Parses the stored task text on every call; text that is not a valid JSON array gives
         * null rather than an exception.
         */
        fun getSpeedPassJsonArray(): JSONArray? {
            return try {
                JSONArray(speedPassTaskValue)
            } catch (_: Exception) {
                null
            }
        }

    }

    data class RankInfo(
        val rank: Int? = null,
        val time: Long = 0L
    ) {
        /**
         * 解析器
         */
        companion object Parser {
            fun parse(data: JSONObject?): RankInfo? {
                if (data == null) return null
                // Same split as limit: a missing or JSON-null rank stays null, while an unreadable
                // one becomes -1.
                val rankValue = if (data.isNull(StringLookup.lookupText(""))) {
                    null
                } else {
                    data.optInt(StringLookup.lookupText(""), -1)
                }
                val timeValue = data.optLong(StringLookup.lookupText(""), 0L)
                return RankInfo(rank = rankValue, time = timeValue)
            }
        }

    }

    data class TaskInfo(
        val id: Long = -1L,
        val taskValue: String = "",
        val time: Long = 0L
    ) {
        /**
         * 解析器
         */
        companion object Parser {
            fun parse(data: JSONObject?): TaskInfo? {
                if (data == null) return null
                // An id absent from the JSON stays -1, matching the constructor default.
                val idValue = data.optLong(StringLookup.lookupText(""), -1L)
                val taskValueText = data.optString(StringLookup.lookupText(""), "")
                val timeValue = data.optLong(StringLookup.lookupText(""), 0L)
                return TaskInfo(id = idValue, taskValue = taskValueText, time = timeValue)
            }
        }

    }

    /**
     * enabledFlag defaults to 1 in both the constructor and parse, so a config without that field
     * counts as enabled; any value other than exactly 1 disables it.
     */
    val isEnabled: Boolean
        get() = enabledFlag == 1

    val isPriorityOne: Boolean
        get() = priority == 1

    val isTypeOne: Boolean
        get() = type == 1
}
