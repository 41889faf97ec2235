/*
 * Holds one immutable snapshot of task progress, built by fromJson from a JSONObject, with every
 * field defaulting to empty, zero or false. Each JSON key is resolved through
 * StringLookup.lookupText instead of a literal, and fromJson parses fields independently, so a
 * missing key only affects its own field. Mode groups three integer constants.
 */
package com.lanmelor

import org.json.JSONObject

/**
 * 【任务进度业务数据模型】
 * 职能：不可变的任务进度实体类，可由 JSONObject 解析得到。
 */
data class TaskProgress(
    val currentTaskName: String = "",                // 当前任务名称
    val gameType: Int = 0,                          // 玩法类型
    val maxCheckpoint: Int = 0,                     // 最大关卡
    val newUserTask: Boolean = false,               // 是否为新用户任务
    val nextCheckpoint: Int = 0,                    // 下一关卡
    val nextTaskName: String = "",                  // 下一个任务名称
    val nextTaskRewardStr: String = "",              // 下一个任务的奖励文案
    val nextTaskReward: Double = 0.0,               // 下一个任务的奖励数额
    val lastCheckpoint: Int = 0,                    // 上一关卡
    val redBagBalance: Double = 0.0,                // 红包余额
    val showTimeType: Int = 0,                      // 展示时机类型
    val showCheckpoint: Int = 0,                    // 展示关卡
    val finishedRewardCount: Int = 0,               // 已完成的奖励次数
    val hasFinishedTask: Boolean = false,            // 当前任务是否已完成
    val thisTaskReward: Double = 0.0,               // 本次任务的奖励数额
    val hasFinishedAllTask: Boolean = false,         // 是否已完成全部任务
    /** 任务计划偏移量 */
    val taskPlanOffset: Int = 0
) {
    /** 与 [newUserTask] 相同 */
    fun isNewUserTask(): Boolean = newUserTask

    /**
     * 模式常量
     */
    object Mode {
        const val ONE = 1
        const val TWO = 2
        const val THREE = 3
    }

    companion object {
        /**
         * 【序列化载荷提取】
         * 从 JSONObject 解析任务进度；raw 为 null 时返回 null。
         */
        fun fromJson(raw: JSONObject?, optionModel: Int): TaskProgress? {
            // A null payload yields null rather than an all-default instance, so callers must
            // handle the missing case.
            if (raw == null) return null
            // String fields check isNull first because optString on a JSON null returns the text
            // "null"; an explicit null here becomes "" instead.
            val currentTaskName = if (raw.isNull(StringLookup.lookupText(""))) "" else raw.optString(StringLookup.lookupText(""), "")
            // Numeric and boolean reads fall back to 0, 0.0 or false when the key is absent or its
            // value cannot be coerced, so a malformed field silently becomes its default.
            val gameType = raw.optInt(StringLookup.lookupText(""), 0)
            val maxCheckpoint = raw.optInt(StringLookup.lookupText(""), 0)
            val newUserTask = raw.optBoolean(StringLookup.lookupText(""), false)
            val nextCheckpoint = raw.optInt(StringLookup.lookupText(""), 0)
            val nextTaskName = if (raw.isNull(StringLookup.lookupText(""))) "" else raw.optString(StringLookup.lookupText(""), "")
            val nextTaskRewardStr = if (raw.isNull(StringLookup.lookupText(""))) "" else raw.optString(StringLookup.lookupText(""), "")
            val nextTaskReward = raw.optDouble(StringLookup.lookupText(""), 0.0)
            val lastCheckpoint = raw.optInt(StringLookup.lookupText(""), 0)
            val redBagBalance = raw.optDouble(StringLookup.lookupText(""), 0.0)
            val showTimeType = raw.optInt(StringLookup.lookupText(""), 0)
            val showCheckpoint = raw.optInt(StringLookup.lookupText(""), 0)
            val finishedRewardCount = raw.optInt(StringLookup.lookupText(""), 0)
            val hasFinishedTask = raw.optBoolean(StringLookup.lookupText(""), false)
            val thisTaskReward = raw.optDouble(StringLookup.lookupText(""), 0.0)
            val hasFinishedAllTask = raw.optBoolean(StringLookup.lookupText(""), false)
            // Arguments are passed positionally in declaration order, so reordering the
            // constructor parameters would silently swap fields of matching types; taskPlanOffset
            // comes from optionModel, not the JSON.
            return TaskProgress(
                currentTaskName, gameType, maxCheckpoint, newUserTask, nextCheckpoint,
                nextTaskName, nextTaskRewardStr, nextTaskReward, lastCheckpoint,
                redBagBalance, showTimeType, showCheckpoint, finishedRewardCount, hasFinishedTask,
                thisTaskReward, hasFinishedAllTask, taskPlanOffset = optionModel
            )
        }
    }
}
