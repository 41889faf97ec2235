/*
 * Pairs a task name supplied by the caller with two optional children parsed from JSON by
 * LimitTimePassReward.fromJson and RandomInfoState.parse.
 */
package com.lanmelor

import org.json.JSONObject

data class TaskRecord(
    val taskName: String,
    val primary: LimitTimePassReward? = null,
    val secondary: RandomInfoState? = null,
) {
    companion object PARSER {
        /**
         * Returns null only for a null object; a missing child reaches its parser as null.
         */
        fun parse(taskName: String, json: JSONObject?): TaskRecord? {
            if (json == null) return null
            return TaskRecord(
                taskName = taskName,
                primary = LimitTimePassReward.fromJson(json.optJSONObject(StringLookup.lookupText(""))),
                secondary = RandomInfoState.parse(json.optJSONObject(StringLookup.lookupText(""))),
            )
        }
    }
}
