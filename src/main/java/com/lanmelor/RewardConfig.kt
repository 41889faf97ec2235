/*
 * Parses a JSON object into a RewardConfig that holds up to three tasks, progress and display
 * data, rank, bound and cap records, and several nested structures parsed by other classes.
 * Everything enters through the companion fromJson, which reads each key with an opt call, so a
 * missing or mistyped value falls back to a default instead of throwing. Each nested record has
 * its own fromJson or parse entry point and yields null when its object is absent. The main task,
 * display and settings are the exceptions and fall back to defaults. The parser never sets label,
 * so it stays empty until assigned.
 */
package com.lanmelor

import com.lanmelor.ActivityConfig.RankInfo
import com.lanmelor.ActivityConfig.TaskInfo
import org.json.JSONObject

data class RewardConfig(
    val enabled: Boolean,
    val mainTask: Task,
    var label: String = "",
    val subTask: Task?,
    val extraTask: Task?,
    val display: TaskProgress = TaskProgress(),
    val settings: Progress = Progress(),
    val type: Int = 0,
    val extra: LimitTimePassReward? = null,
    val rank: Rank? = null,
    val upperBound: UpperBound? = null,
    val lowerBound: LowerBound? = null,
    val cap: Cap? = null,
    val count: Int = 0,
    val window: GameContainer.VipStatus? = null,
    val stats: RankInfo? = null,
    val meta: TaskInfo? = null,
    val offset: Int = 0
) {
    /**
     * Builds a new default VipStatus on each read while window is null, so callers never see null,
     * but changes made to that returned default are not kept.
     */
    val windowOrDefault: GameContainer.VipStatus
        get() = window ?: GameContainer.VipStatus()
    
    data class Cap(val maxAmount: String = "") {
        companion object Parser {
            /**
             * Yields null only when the object itself is null; a missing key gives an empty
             * maxAmount, since optString defaults to an empty string.
             */
            fun fromJson(json: JSONObject?): Cap? = json?.run {
                Cap(optString(s("")))
            }
        }
    }
    
    data class Rank(
        val activeStatus: Int = 0,
        val currentRank: Int = 0,
        val needPassCheckPoint: Int = 0,
        val nextReward: String = "",
        val rankOffset: Int = 0
    ) {
        companion object Parser {
            fun fromJson(json: JSONObject?): Rank? = json?.run {
                Rank(
                    optInt(s("")),
                    optInt(s("")),
                    optInt(s("")),
                    if (isNull(s(""))) "" else optString(s("")),
                    optInt(s(""))
                )
            }
        }
    }
    
    /**
     * Same shape and null rules as Cap.
     */
    data class UpperBound(val maxAmount: String = "") {
        companion object Parser {
            fun fromJson(json: JSONObject?): UpperBound? = json?.run {
                UpperBound(optString(s("")))
            }
        }
    }
    
    data class LowerBound(val maxAmount: String = "") {
        companion object Parser {
            fun fromJson(json: JSONObject?): LowerBound? = json?.run {
                LowerBound(optString(s("")))
            }
        }
    }
    
    /**
     * When the parser finds the task object but not its keys, id is -1 and both strings are empty.
     */
    data class Task(val id: Int, val taskValue: String, val taskKey: String)
    
    companion object {
        fun fromJson(json: JSONObject?): RewardConfig? {
            if (json == null) return null
            
            val enabled = json.optBoolean(s(""), false)
            
            // Unlike the sub and extra tasks, a missing main task object becomes Task(-1, "", "")
            // rather than null, so mainTask is never null.
            val mainTask = json.optJSONObject(s(""))?.run {
                Task(
                    optInt(s(""), -1),
                    optString(s(""), ""),
                    optString(s(""), "")
                )
            } ?: Task(-1, "", "")
            
            val subTask = json.optJSONObject(s(""))?.run {
                Task(
                    optInt(s(""), -1),
                    optString(s(""), ""),
                    optString(s(""), "")
                )
            }
            
            val extraTask = json.optJSONObject(s(""))?.run {
                Task(
                    optInt(s(""), -1),
                    optString(s(""), ""),
                    optString(s(""), "")
                )
            }
            
            // This one integer is passed to both the display parser and the settings parser.
            val displayValue = json.optInt(s(""), 0)
            val display = TaskProgress.fromJson(json.optJSONObject(s("")), displayValue)
                ?: TaskProgress()
            
            val settings = Progress.parse(json.optJSONObject(s("")), displayValue)
                ?: Progress()
            
            // The amount only counts when its flag is set
            val extraEnabled = json.optBoolean(s(""), false)
            val extraAmount = json.optInt(s(""), 0)
            // For example, a false flag with amount 5 stores 0, and a true flag with amount 5
            // stores 5. The result goes into type, while the extra field receives the
            // LimitTimePassReward parsed next.
            val extra = if (extraEnabled) extraAmount else 0
            
            val extraReward = LimitTimePassReward.fromJson(json.optJSONObject(s("")))
            
            val rank = Rank.Parser.fromJson(json.optJSONObject(s("")))
            
            val cap = Cap.Parser.fromJson(json.optJSONObject(s("")))
            
            val upperBound = UpperBound.Parser.fromJson(json.optJSONObject(s("")))
            
            val lowerBound = LowerBound.Parser.fromJson(json.optJSONObject(s("")))
            
            val count = json.optInt(s(""), 0)
            
            // VipStatus.parse runs only when the object exists, so window stays null otherwise and
            // windowOrDefault supplies the fallback.
            val vipStatus = json.optJSONObject(s(""))?.let {
                GameContainer.VipStatus.parse(it)
            }
            
            val rankInfo = RankInfo.parse(json.optJSONObject(s("")))
            
            val taskInfo = TaskInfo.parse(json.optJSONObject(s("")))
            
            // A missing offset reads as 2 here, unlike the constructor default of 0.
            val offset = json.optInt(s(""), 2)
            
            // label is not passed, so every parsed config starts with an empty label.
            return RewardConfig(
                enabled = enabled,
                mainTask = mainTask,
                subTask = subTask,
                extraTask = extraTask,
                display = display,
                settings = settings,
                type = extra,
                extra = extraReward,
                rank = rank,
                cap = cap,
                upperBound = upperBound,
                lowerBound = lowerBound,
                count = count,
                window = vipStatus,
                stats = rankInfo,
                meta = taskInfo,
                offset = offset
            )
        }
    }
}
