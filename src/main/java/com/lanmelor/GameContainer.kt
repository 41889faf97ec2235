/*
 * Models a keyed game entry and builds its room settings from JSON objects. GameContainer pairs a
 * key and label with an optional RoomConfig that can be set after construction, and its status and
 * vipStatus getters read through that config, falling back to defaults when it is absent.
 * RoomConfig.parse is the entry point for JSON: it reads each field under a looked-up key with a
 * fixed default, and hands nested objects to the Position, RankActivity, VipStatus, TaskProgress,
 * Progress and ActivityConfig parsers. Each parser defined in this file returns null only for a
 * null input object, so a missing nested object ends up either null or a default instance,
 * depending on the field.
 */
package com.lanmelor

import org.json.JSONArray
import org.json.JSONObject

/**
 * Because config is a constructor var of a data class, equals and hashCode include it, so
 * assigning a new config changes the hash of a container already stored in a hash-based set or map
 * key.
 */
data class GameContainer(
    val key: String,
    val label: String,
    var config: RoomConfig? = null
) {
    /**
     * Yields 2 when config is null, the same value RoomConfig uses as its constructor default and
     * as its parse default, so a container without config and a config without a status read
     * alike.
     */
    val status: Int
        get() = config?.status ?: 2

    /**
     * When config or its vip is null, a fresh VipStatus is built on every read, so changes made to
     * its var fields are not kept between reads.
     */
    val vipStatus: VipStatus
        get() = config?.vip ?: VipStatus()

    companion object SessionFactory {
        // Leaves config null, so status reads 2 and vipStatus reads a default VipStatus until
        // config is assigned.
        fun createSimple(key: String, label: String): GameContainer {
            return GameContainer(key, label, null)
        }

        // Builds a container whose config mirrors the container itself: roomName takes the key and
        // code takes the label, while the given template becomes the text that formatTemplate
        // formats.
        fun createWithConfig(key: String, label: String, template: String):
            GameContainer {
            val container = GameContainer(key, label, null)
            val list: List<Position> = emptyList()
            // Every argument is passed explicitly; most match the RoomConfig defaults, but ratio
            // is 0.1 and speed is 5.0, and hint comes from a text lookup rather than staying
            // empty.
            container.config = RoomConfig(
                roomId = -1,
                roomName = key,
                positions = list,
                ratio = 0.1,
                template = template,
                prefix = "",
                mode = "",
                code = label,
                tag = "",
                speed = 5.0,
                hint = StringLookup.lookupText(""),
                note = "",
                type = 0,
                level = 0,
                enabled = false,
                hidden = false,
                locked = false,
                score = 0,
                status = 2,
                autoStart = false,
                autoStop = false,
                settings = TaskProgress(),
                options = Progress(),
                extra = null,
                rank = null,
                weight = 0.0,
                subtitle = "",
                silent = false,
                timeoutMs = 180000L,
                delayMs = 0L,
                repeat = false,
                footer = "",
                vip = null,
                visible = false,
                interactive = false,
                guide = ActivityConfig(),
                version = 0
            )
            return container
        }
    }

    /**
     * ratio is the only parameter without a default, so every construction must supply it: parse
     * falls back to 0.5 and createWithConfig uses 0.1.
     */
    data class RoomConfig(
        val roomId: Int = -1,
        val roomName: String = "",
        val positions: List<Position> = emptyList(),
        val ratio: Double,
        val template: String = "",
        val prefix: String = "",
        val mode: String = "",
        val code: String = "",
        val tag: String = "",
        val speed: Double = 0.0,
        val hint: String = "",
        val note: String = "",
        val type: Int = 0,
        val level: Int = 0,
        val enabled: Boolean = false,
        val hidden: Boolean = false,
        val locked: Boolean = false,
        val score: Int = 0,
        val status: Int = 2,
        val autoStart: Boolean = false,
        val autoStop: Boolean = false,
        val settings: TaskProgress = TaskProgress(),
        val options: Progress = Progress(),
        val extra: RewardConfig.Task? = null,
        val rank: RankActivity? = null,
        val weight: Double = 0.0,
        val subtitle: String = "",
        val silent: Boolean = false,
        val timeoutMs: Long = 180000L,
        val delayMs: Long = 0L,
        val repeat: Boolean = false,
        val footer: String = "",
        val vip: VipStatus? = null,
        val visible: Boolean = false,
        val interactive: Boolean = false,
        val guide: ActivityConfig = ActivityConfig(),
        val version: Int = 0
    ) {
        fun formatTemplate(): String {
            // Starts the parameter map with one pair built from looked-up text; the map must stay
            // mutable because the guide payload may be added below.
            val map =
                mutableMapOf(PairFactory.create(
                    StringLookup.lookupText(""),
                    StringLookup.lookupText(""),
                ))
            // Extra template parameter only when the guide is interactive, enabled and not in debug mode
            if (interactive && guide.isEnabled && !guide.debugFlag) {
                map.put(StringLookup.lookupText(""),
                    guide.payload)
            }
            // The result depends only on template and the parameter map, so a config with an empty
            // template passes an empty template to the formatter.
            return TemplateFormatter.format(template, map)
        }

        /**
         * True only for exactly 1; parse defaults a missing type to 0, which makes this false.
         */
        val isTypeOne: Boolean
            get() = type == 1

        companion object RoomConfigParser {
            /**
             * Reads every field independently with its own default, so a partial object still
             * yields a full RoomConfig; the result is null only when json itself is null.
             */
            fun parse(json: JSONObject?): RoomConfig? {
                if (json == null) {
                    return null
                }
                val roomName = json.optString(StringLookup.lookupText(""), "")
                val roomId = json.optInt(StringLookup.lookupText(""), -1)
                val ratio = json.optDouble(StringLookup.lookupText(""),  0.5)
                val template = json.optString(StringLookup.lookupText(""), "")
                val prefix = json.optString(StringLookup.lookupText(""), "")
                val mode = json.optString(StringLookup.lookupText(""), "")
                val code = json.optString(StringLookup.lookupText(""), "")
                val tag = json.optString(StringLookup.lookupText(""), "")
                val array: JSONArray? = json.optJSONArray(StringLookup.lookupText(""))
                // Elements that are not JSON objects are skipped, because optJSONObject returns
                // null for them and Position.parse returns null for null; for example, a 3-element
                // array whose middle element is a string gives 2 positions.
                val positions: List<Position> = if (array != null && array.length() > 0) {
                    val list = ArrayList<Position>()
                    val length = array.length()
                    if (length > 0) {
                        var i = 0
                        // Visits indices 0 through length − 1 and exits once next reaches length;
                        // the enclosing length checks ensure at least one pass.
                        while (true) {
                            val next = i + 1
                            val position = Position.parse(array.optJSONObject(i))
                            if (position != null) {
                                list.add(position)
                            }
                            if (next >= length) {
                                break
                            }
                            i = next
                        }
                    }
                    list
                } else {
                    emptyList()
                }
                val speed = json.optDouble(StringLookup.lookupText(""),  0.0)
                val hint = json.optString(StringLookup.lookupText(""), "")
                // isNull is true for both a missing key and an explicit JSON null, and either case
                // gives an empty note.
                val note = if (json.isNull(StringLookup.lookupText(""))) "" else
                    json.optString(StringLookup.lookupText(""), "")
                val type = json.optInt(StringLookup.lookupText(""), 0)
                val level = json.optInt(StringLookup.lookupText(""), 0)
                val enabled = json.optBoolean(StringLookup.lookupText(""), false)
                val hidden = json.optBoolean(StringLookup.lookupText(""), false)
                val locked = json.optBoolean(StringLookup.lookupText(""), false)
                val score = json.optInt(StringLookup.lookupText(""), 0)
                val status = json.optInt(StringLookup.lookupText(""), 2)
                val autoStart = json.optBoolean(StringLookup.lookupText(""), false)
                val autoStop = json.optBoolean(StringLookup.lookupText(""),   false)
                // The same level value is passed to both the TaskProgress and the Progress parser,
                // so both are read against one level.
                val progressLevel = json.optInt(StringLookup.lookupText(""), 0)
                val taskProgress = TaskProgress.fromJson(
                    json.optJSONObject(StringLookup.lookupText("")),
                    progressLevel)
                // A null result from the task parser is replaced by a default instance, so
                // settings is never null.
                val settings = taskProgress ?: TaskProgress()
                val progress = Progress.parse(
                    json.optJSONObject(StringLookup.lookupText("")),
                    progressLevel)
                val options = progress ?: Progress()
                val extraJson = json.optJSONObject(StringLookup.lookupText(""))
                // Built inline rather than by a parser: the task id defaults to -1 and both
                // strings default to empty whenever the nested object exists.
                val extra: RewardConfig.Task? = if (extraJson == null)
                    null
                else  {
                    val taskId = extraJson.optInt(StringLookup.lookupText(""),   -1)
                    val taskValue = extraJson.optString(StringLookup.lookupText(""), "")
                    val taskKey = extraJson.optString(StringLookup.lookupText(""), "")
                    RewardConfig.Task(taskId, taskValue, taskKey)
                }
                val rankJson = json.optJSONObject(StringLookup.lookupText(""))
                // Stays null when the nested object is missing, unlike settings, options and
                // guide, which fall back to default instances.
                val rank = RankActivity.parse(rankJson)
                val weight = json.optDouble(StringLookup.lookupText(""),  0.0)
                val subtitle: String = if (json.isNull(StringLookup.lookupText(""))) {
                    ""
                } else {
                    json.optString(StringLookup.lookupText(""), "")
                }
                val silent = json.optBoolean(StringLookup.lookupText(""), false)
                // Defaults to 180000 ms, that is 180 seconds, the same as the constructor default.
                val timeoutMs = json.optLong(StringLookup.lookupText(""),   180000L)
                val delayMs = json.optLong(StringLookup.lookupText(""), 0L)
                val repeat = json.optBoolean(StringLookup.lookupText(""), false)
                val footer = json.optString(StringLookup.lookupText(""), "")
                val vipJson = json.optJSONObject(StringLookup.lookupText(""))
                // A missing object leaves vip null, and GameContainer.vipStatus then supplies a
                // default VipStatus.
                val vip = if (vipJson == null)
                    null
                else  {
                    VipStatus.parse(vipJson)
                }
                val visible = json.optBoolean(StringLookup.lookupText(""), false)
                val interactive = json.optBoolean(StringLookup.lookupText(""), false)
                val guideConfig = ActivityConfig.parse(json.optJSONObject(StringLookup.lookupText("")))
                // Falls back to a default ActivityConfig, so formatTemplate can read guide without
                // a null check.
                val guide = guideConfig ?:  ActivityConfig()
                val version = json.optInt(StringLookup.lookupText(""), 0)
                // Arguments are positional, so their order must follow the constructor's parameter
                // list exactly; swapping two fields of the same type would still compile.
                return RoomConfig(
                    roomId,
                    roomName,
                    positions,
                    ratio,
                    template,
                    prefix,
                    mode,
                    code,
                    tag,
                    speed,
                    hint,
                    note,
                    type,
                    level,
                    enabled,
                    hidden,
                    locked,
                    score,
                    status,
                    autoStart,
                    autoStop,
                    settings,
                    options,
                    extra,
                    rank,
                    weight,
                    subtitle,
                    silent,
                    timeoutMs,
                    delayMs,
                    repeat,
                    footer,
                    vip,
                    visible,
                    interactive,
                    guide,
                    version
                )
            }
        }
    }

    /**
     * Both values are plain strings; a parsed Position holds empty strings for missing keys.
     */
    data class Position(
        val cpPosition: String,
        val wzPosition: String
    ) {
        companion object PositionParser {
            /**
             * Returns a Position for any non-null object, even an empty one, so only non-object
             * array elements are dropped by the caller.
             */
            fun parse(json: JSONObject?): Position? {
                if (json == null) {
                    return null
                }
                val cpPosition = json.optString(StringLookup.lookupText(""), "")
                val wzPosition = json.optString(StringLookup.lookupText(""), "")
                return Position(cpPosition, wzPosition)
            }
        }
    }

    data class RankActivity(
        val activeStatus: Int = 0,
        val currentRank: Int = 0,
        val rankOffset: Int = 0,
        val endActivityReward: String = "",
        val showEndActivityWindow: Boolean = false,
        val rankListRespList: List<RankEntry> = emptyList()
    ) {
        /**
         * Each of the three getters tests one exact value, so any other activeStatus, such as 3,
         * makes all of them false.
         */
        val isActive: Boolean
            get() = activeStatus == 2

        val isNotStarted: Boolean
            get() = activeStatus == 0

        val isOngoing: Boolean
            get() = activeStatus == 1

        companion object RankActivityParser {
            /**
             * Returns null only for a null object; otherwise the entry list is empty when the
             * array is missing or empty.
             */
            fun parse(json: JSONObject?): RankActivity? {
                if (json == null) {
                    return null
                }
                val activeStatusKey = StringLookup.lookupText("")
                var i = 0
                val activeStatus =
                    json.optInt(activeStatusKey, 0)
                val currentRank = json.optInt(StringLookup.lookupText(""), 0)
                val rankOffset = json.optInt(StringLookup.lookupText(""), 0)
                // A missing key or JSON null leaves the reward as an empty string rather than
                // reading it.
                val rewardIsNull = json.isNull(StringLookup.lookupText(""))
                var endActivityReward = ""
                if (!rewardIsNull) {
                    endActivityReward = json.optString(StringLookup.lookupText(""), "")
                }
                val showEndActivityWindow =
                    json.optBoolean(StringLookup.lookupText(""), false)
                val list = ArrayList<RankEntry>()
                val array: JSONArray?  = json.optJSONArray(StringLookup.lookupText(""))
                // Same index loop as the position parsing: i starts at 0 from its declaration
                // above and non-object elements are skipped.
                if (array != null && array.length() > 0) {
                    val length = array.length()
                    if (length > 0) {
                        while (true) {
                            val next = i + 1
                            val entry =
                                RankEntry.parse(
                                    array.optJSONObject(i))
                            if (entry != null) {
                                list.add(entry)
                            }
                            if (next >= length) {
                                break
                            }
                            i = next
                        }
                    }
                }
                return RankActivity(activeStatus, currentRank, rankOffset, endActivityReward,
                    showEndActivityWindow, list)
            }
        }

        data class RankEntry(
            val checkpoint: Int = 0,
            val headPortrait: String = "",
            val nickName: String = "",
            val rank: Int = 0,
            val userSelf : Boolean = false
        ) {
            companion object RankEntryParser {
                /**
                 * The portrait and nickname are guarded by isNull, so a missing key or JSON null
                 * gives an empty string, while the numeric and boolean fields use their opt
                 * defaults.
                 */
                fun parse(json: JSONObject?): RankEntry? {
                    if (json == null) {
                        return null
                    }
                    val checkpoint = json.optInt(StringLookup.lookupText(""),
                        0)
                    val headPortraitIsNull = json.isNull(StringLookup.lookupText(""))
                    val headPortrait: String = if (headPortraitIsNull) {
                        ""
                    }
                    else   json.optString(StringLookup.lookupText(""), "")
                    val nickName: String = if (!json.isNull(StringLookup.lookupText(""))) {
                        json.optString(StringLookup.lookupText(""), "")
                    } else {
                        ""
                    }
                    val rank = json.optInt(StringLookup.lookupText(""), 0)
                    val userSelf = json.optBoolean(StringLookup.lookupText(""), false)
                    return RankEntry(
                        checkpoint, headPortrait, nickName, rank,
                        userSelf
                    )
                }
            }
        }
    }

    /**
     * Fields are var, so holders can update a parsed status in place; all default to zero or
     * false.
     */
    data class VipStatus(
        var remainFreeAdTime: Long = 0,
        var vip: Boolean = false,
        var leftTime: Long = 0,
        var vipType: Int = 0
    ) {
        companion object VipStatusParser {
            fun parse(json: JSONObject?) : VipStatus? {
                if (json == null) {
                    return null
                }
                val remainFreeAdTime = json.optLong(StringLookup.lookupText(""), 0)
                val vip = json.optBoolean(StringLookup.lookupText(""), false)
                val leftTime = json.optLong(StringLookup.lookupText(""), 0)
                val vipType = json.optInt(StringLookup.lookupText(""), 0)
                return VipStatus(remainFreeAdTime, vip, leftTime, vipType)
            }
        }

        /**
         * vipType defaults to 0 in both the constructor and the parser, which equals TYPE_NONE.
         */
        object VipTypes {
            const val TYPE_NONE = 0
            const val TYPE_FIRST = 1
            const val TYPE_SECOND = 2
        }
    }
}
