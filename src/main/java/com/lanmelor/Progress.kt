/*
 * Models a progress snapshot read from a JSON object, with an optional nested reward, which may
 * hold its own red-bag record, and an optional task. Each type has a companion parse that reads
 * its fields with opt getters and defaults, so missing or mistyped fields fall back to those
 * defaults instead of throwing. Progress.parse reads its scalar fields, then passes nested objects
 * to Reward.parse and Task.parse, and Reward.parse passes its nested object to RedBag.parse. Rank
 * is never read from JSON; the caller supplies it. Every parse returns null when given a null
 * object.
 */
package com.lanmelor

import org.json.JSONObject

data class Progress(
    val day: Int = 0,
    val round: Int = 0,
    val claimed: Boolean = false,
    val score: Int = 0,
    val bonus: Int = 0,
    val rank: Int = 0,
    val reward: Reward? = null,
    val task: Task? = null
) {

    data class Reward(
        val id: Long = -1L,
        val amount: Double = 0.0,
        val type: Int = 0,
        val count: Int = 0,
        val level: Int = 0,
        val label: String = "",
        val redBag: RedBag? = null
    ) {
        
        /**
         * Only an exact match counts, so the default type 0 makes both checks false.
         */
        fun isTypeTwo(): Boolean = type == 2
        fun isTypeThree(): Boolean = type == 3

        data class RedBag(
            val id: Long = -1L,
            val cashAmount: Double = 0.0,
            val redBagAmount: Int = 0
        ) {

            companion object {
                fun parse(json: JSONObject?): RedBag? {
                    // A null input gives null rather than a default instance, so callers must
                    // handle a missing red bag.
                    json ?: return null
                    return RedBag(
                        json.optLong(StringLookup.lookupText(""), -1L),
                        json.optDouble(StringLookup.lookupText(""), 0.0),
                        json.optInt(StringLookup.lookupText(""), 0)
                    )
                }
            }
        }

        companion object {
            fun parse(json: JSONObject?): Reward? {
                json ?: return null
                // The label is checked with isNull first, so an explicit JSON null becomes an
                // empty string instead of whatever optString returns for it; a missing key also
                // yields an empty string.
                return Reward(
                    json.optLong(StringLookup.lookupText(""), -1L),
                    json.optDouble(StringLookup.lookupText(""), 0.0),
                    json.optInt(StringLookup.lookupText(""), 0),
                    json.optInt(StringLookup.lookupText(""), 0),
                    json.optInt(StringLookup.lookupText(""), 0),
                    if (json.isNull(StringLookup.lookupText(""))) "" else json.optString(StringLookup.lookupText(""), ""),
                    json.optJSONObject(StringLookup.lookupText(""))?.let { RedBag.parse(it) }
                )
            }
        }
    }

    data class Task(
        val checkpoint: Int = 0,
        val first: Int = 0,
        val taskName: String = "",
        val taskReward: Int = 0,
        val taskRewardStr: String = ""
    ) {
        
        /**
         * Only the value 1 counts, so the default 0 and any other number give false.
         */
        fun isFirst(): Boolean = first == 1

        companion object {
            fun parse(json: JSONObject?): Task? {
                json ?: return null
                // Both string fields use the same isNull check as the reward label, so JSON nulls
                // become empty strings.
                return Task(
                    json.optInt(StringLookup.lookupText(""), 0),
                    json.optInt(StringLookup.lookupText(""), 0),
                    if (json.isNull(StringLookup.lookupText(""))) "" else json.optString(StringLookup.lookupText(""), ""),
                    json.optInt(StringLookup.lookupText(""), 0),
                    if (json.isNull(StringLookup.lookupText(""))) "" else json.optString(StringLookup.lookupText(""), "")
                )
            }
        }
    }

    companion object {
        /**
         * Because rank comes from the caller, parsing the same JSON with different ranks gives
         * unequal Progress values.
         */
        fun parse(json: JSONObject?, rank: Int): Progress? {
            json ?: return null
            return Progress(
                json.optInt(StringLookup.lookupText(""), 0),
                json.optInt(StringLookup.lookupText(""), 0),
                json.optBoolean(StringLookup.lookupText(""), false),
                json.optInt(StringLookup.lookupText(""), 0),
                json.optInt(StringLookup.lookupText(""), 0),
                rank,
                json.optJSONObject(StringLookup.lookupText(""))?.let { Reward.parse(it) },
                json.optJSONObject(StringLookup.lookupText(""))?.let { Task.parse(it) }
            )
        }
    }
}
