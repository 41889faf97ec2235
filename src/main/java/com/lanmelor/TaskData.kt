/*
 * Builds task records from JSON objects: the outer parser hands nested objects to the two snapshot
 * parsers and to the reward parser, and missing fields fall back to -1, false or an empty name.
 */
package com.lanmelor

import org.json.JSONObject

data class TaskData(
    val firstTask: RewardSnapshot.Amount?,
    val secondTask: RewardSnapshot.RedBagItem?,
    val taskId: Int,
    val taskName: String,
    val reward: RewardInfo?,
) {
    /**
     * Reward flags for a task; the defaults false and -1 are what fromJson uses when keys are
     * absent.
     */
    data class RewardInfo(
        val hasVideoReward: Boolean = false,
        val taskRewardId: Long = -1,
    ) {
        companion object {
            fun fromJson(json: JSONObject?): RewardInfo? {
                // A null object yields null rather than a record of default fields.
                if (json == null) return null
                return RewardInfo(
                    hasVideoReward = json.optBoolean(decodeString(""), false),
                    taskRewardId = json.optLong(decodeString(""), -1),
                )
            }
        }
    }
    companion object {
        fun fromJson(json: JSONObject?): TaskData? {
            if (json == null) return null
            return TaskData(
                firstTask = RewardSnapshot.Amount.PARSER.parse(json.optJSONObject(decodeString(""))),
                secondTask = RewardSnapshot.RedBagItem.PARSER.parse(json.optJSONObject(decodeString(""))),
                taskId = json.optInt(decodeString(""), -1),
                taskName = json.optString(decodeString(""), ""),
                reward = RewardInfo.fromJson(json.optJSONObject(decodeString(""))),
            )
        }
    }
}
