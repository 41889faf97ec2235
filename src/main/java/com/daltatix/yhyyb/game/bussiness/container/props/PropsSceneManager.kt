/*
 * Decides when a game session offers reward props and keeps the player's saved prop cards.
 * startSession picks a detection strategy from the ad handler state and the request config, and
 * only EnhancedRedPacketDetectStrategy loads DisplayRules, which supply the scene list, event
 * limit and interval. Lifecycle calls are forwarded to the strategy, and canTriggerScene, polled
 * with a TimeSnapshot, lets it fire a level 1–4 scene that requests a reward and calls the
 * matching SceneListener method. Cards are stored as JSON in GameSettingsStore: loadSavedProps
 * prunes expired ones, grantProps adds and sorts them, and tryTriggerScene consumes the first
 * after a successful reply.
 */
package com.daltatix.yhyyb.game.bussiness.container.props

import com.blankj.utilcode.util.GsonUtils
import com.lanmelor.AnalyticsReporter
import com.lanmelor.ApiClient
import com.lanmelor.BridgeCallback
import com.lanmelor.CacheEntry
import com.lanmelor.DebugLogger2
import com.lanmelor.DeviceInfoHelper
import com.lanmelor.DisplayRules
import com.lanmelor.PropsSceneParams
import com.lanmelor.GameContainer
import com.lanmelor.GameSettingsStore
import com.lanmelor.RedPacketTipsHelper
import com.lanmelor.RewardInfo
import com.lanmelor.RewardSnapshot
import com.lanmelor.ServiceLocator
import com.lanmelor.StringDecoder
import com.lanmelor.TimeSnapshot
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import org.json.JSONObject
import org.koin.core.parameter.parametersOf
import org.koin.java.KoinJavaComponent
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class PropsSceneManager(private val containerTag: String) {

    /**
     * Stays empty until DisplayRules arrive, so every check that needs scene props fails before
     * then.
     */
    private val sceneProps
        get() = propsConfig?.voList ?: emptyList()
    private var gameRequest: GameContainer? = null

    /**
     * These fallbacks apply while propsConfig is null; requestTimeout is in seconds and is
     * multiplied by 1000 in tryTrigger.
     */
    private val requestCount get() = propsConfig?.showCount ?: 2  // 默认2
    private val requestTimeout get() = propsConfig?.showTimeInterval ?: 30  // 默认30

    /**
     * Set only by a successful fetchDisplayRules in startSession and cleared by reset.
     */
    private var propsConfig: DisplayRules? = null

    interface SceneListener {
        fun onPropsChanged(isSave: Boolean, items: List<CacheEntry>)

        /**
         * Levels 1 to 3 must be implemented; level 4 has an empty default, so a listener may
         * ignore it.
         */
        fun onLevel1Triggered(level: Int, request: GameContainer, clueProp: PropsSceneParams,data: RewardInfo? = null)

        fun onLevel2Triggered(level: Int, request: GameContainer, clueProp: PropsSceneParams,data: RewardInfo? = null)

        fun onLevel3Triggered(level: Int, request: GameContainer, clueProp: PropsSceneParams,data: RewardInfo? = null)

        fun onLevel4Triggered(level: Int, request: GameContainer, clueProp: PropsSceneParams,data: RewardInfo? = null) {}

        /**
         * The callback is the bridge reply; tryTriggerScene wraps it so that a card is consumed
         * when the reply reports success.
         */
        fun onPropsRequested(level: Int, request: GameContainer, items: List<CacheEntry>, callback: BridgeCallback)
    }

    private var listener: SceneListener? = null

    private var strategy: DetectStrategy? = null
    /**
     * Set by updateSceneLevel to level + 1 and reset to -1 by onStop, but only under
     * EnhancedRedPacketDetectStrategy; with any other strategy it stays -1.
     */
    private var currentLevel: Int = -1

    fun setListener(listener: SceneListener) {
        this.listener = listener
    }

    /**
     * This also clears the listener, so setListener must be called again after reset before any
     * listener callback can arrive.
     */
    fun reset() {
        currentLevel = -1
        gameRequest = null
        propsConfig = null
        strategy?.resetStrategy()
        strategy = null
        listener = null
    }


    fun startSession(request: GameContainer) {
        gameRequest = request
        // An ad handler restriction or limit, an interactive config, or autoStart together with
        // autoStop turns detection off. repeat selects a fresh EnhancedRedPacketDetectStrategy.
        // Any other config keeps the previous strategy, which may be null.
        strategy = if (
            GameBusinessSdk.getAdHandler()?.isRestricted() == true ||
            GameBusinessSdk.getAdHandler()?.isLimited() == true ||
            request.config?.interactive == true || (request.config?.autoStart == true  && request.config?.autoStop == true)
        ) {
            null
        } else if (request.config?.repeat == true) {
            EnhancedRedPacketDetectStrategy(containerTag)
        } else {
            // 其余情况保持原有策略不变
            strategy
        }

        // Only the enhanced strategy loads display rules; otherwise propsConfig keeps its old
        // value and only a log line is written.
        if (strategy is EnhancedRedPacketDetectStrategy) {
            DebugLogger2.instance.info("${StringDecoder.lookupText("")}$strategy")
            ApiClient.fetchDisplayRules(request.key, object : ApiClient.ResultCallback<DisplayRules?> {
                override fun onResult(success: Boolean, data: DisplayRules?, code: String?, msg: String?) {
                    if (success && data != null) {
                        propsConfig = data
                        DebugLogger2.instance.info("${StringDecoder.lookupText("")}${data.buildText()}")
                        // Listeners hear about saved props only when the rules contain a scene
                        // with count 1, 2 or 3.
                        if (hasSceneProps()) {
                            notifyPropsChanged(false)
                        }
                    } else {
                        this@PropsSceneManager.getLogger()?.report("${StringDecoder.lookupText("")}${code ?: -1}，${msg ?: ""}")
                    }
                }
            })
        } else {
            DebugLogger2.instance.info(StringDecoder.lookupText(""))
        }
    }

    /**
     * Reads the stored JSON list, drops entries whose isExpired is true and writes the rest back,
     * so every read also prunes storage. An empty stored string or a parse failure gives an empty
     * list, and on failure storage is left unchanged.
     */
    fun loadSavedProps(): List<CacheEntry> {
        val json = GameSettingsStore.getStringValue()
        if (json.isEmpty()) return emptyList()
        return try {
            val items: List<CacheEntry> =
                GsonUtils.fromJson(
                    json,
                    GsonUtils.getListType(CacheEntry::class.java)
                )
            val validItems = items.filterNot { it.isExpired() }
            GameSettingsStore.setStringValue(GsonUtils.toJson(validItems))
            validItems
        } catch (e: Exception) {
            DebugLogger2.instance.report("${StringDecoder.lookupText("")}${e.message}")
            emptyList()
        }
    }

    fun setEnabled(enabled: Boolean) {
        DebugLogger2.instance.info("${StringDecoder.lookupText("")}$enabled")
        // Does nothing when there is no strategy; a disabled strategy returns false at the first
        // check in tryTrigger.
        strategy?.enabled = enabled
    }

    fun notifySceneShown() {
        strategy?.onSceneShown()
    }

    fun dispatchEvent(type: Int) {
        strategy?.onEvent(type)
    }

    /**
     * The time stamped here is what the level 1 to 3 idle thresholds measure from.
     */
    fun onSceneBegin(currentLevel: Int) {
        strategy?.updateLastEventTime(currentLevel)
    }

    fun onSceneResult(currentLevel: Int, isOnceMore: Boolean) {
        strategy?.onLevelSelected(currentLevel, isOnceMore)
    }

    fun onSceneFinished(status: Int, success: Boolean) {
        strategy?.onSceneFinished(status, success)
    }

    /**
     * Resets currentLevel only under the enhanced strategy and stops the session clock, so
     * tryTrigger fails until updateSceneLevel starts it again.
     */
    fun onStop() {
        if (strategy is EnhancedRedPacketDetectStrategy) {
            currentLevel = -1
        }
        strategy?.clearStartTime()
    }

    fun onSceneLevelChanged(changeCount: Int) {
        strategy?.onSceneAborted(changeCount)
    }

    /**
     * currentLevel is updated even without a session; only the strategy call is skipped. The
     * strategy gets the raw level and its onSceneStarted adds 1 itself, so for example level 4 is
     * checked as 5 in both level-4 eligibility checks.
     */
    fun updateSceneLevel(level: Int) {
        if (strategy is EnhancedRedPacketDetectStrategy) {
            currentLevel = level + 1
        }
        strategy?.onSceneStarted(gameRequest ?: return, sceneProps, level)
    }

    /**
     * Returns false when there is no session or no strategy. Otherwise the strategy gets the
     * config limits (defaults 2 events and 30 seconds) and may start an async reward request,
     * returning true before that request completes.
     */
    fun canTriggerScene(info: TimeSnapshot): Boolean {
        gameRequest ?: return false
        return strategy?.tryTrigger(
            gameRequest!!,
            requestCount,
            requestTimeout,
            sceneProps,
            currentLevel,
            info,
            listener
        ) ?: false
    }

    /**
     * Every early exit still replies with the false message, so the bridge caller always gets an
     * answer.
     */
    fun tryTriggerScene(callback: BridgeCallback) {
        gameRequest ?: run {
            callback.callback(createFalseReply())
            return
        }
        if (!hasSceneProps()) {
            callback.callback(createFalseReply())
            return
        }
        // loadSavedProps never returns null, so only the empty case can apply here.
        val savedProps = loadSavedProps()
        if (savedProps.isNullOrEmpty()) {
            callback.callback(createFalseReply())
        } else {
            listener?.onPropsRequested(currentLevel, gameRequest!!, savedProps, object : BridgeCallback {
                override fun callback(messageJson: JSONObject) {
                    // Only a reply whose flag is true consumes a card and refreshes listeners; the
                    // reply is passed through unchanged in both cases.
                    if (messageJson.optBoolean(StringDecoder.lookupText(""), false)) {
                        reduceGameProps()
                        notifyPropsChanged(false)
                    }
                    callback.callback(messageJson)
                }
            })
        }
    }


    /**
     * Reloads from storage instead of caching, so listeners see the list after pruning, addition
     * or removal.
     */
    private fun notifyPropsChanged(isSave: Boolean) {
        val items = loadSavedProps()
        listener?.onPropsChanged(isSave, items)
    }

    /**
     * Drops the first stored card. Because addGameProps sorts by compareByDeadline, this is the
     * card with the smallest positive ttlSeconds, or a no-expiry card when no card has one. An
     * empty list is written back as it is.
     */
    private fun reduceGameProps() {
        val savedProps = loadSavedProps()
        val sorted = arrayListOf<CacheEntry>().apply {
            addAll(savedProps)
        }
        sorted.removeFirstOrNull()
        DebugLogger2.instance.report(StringDecoder.lookupText("") + sorted.joinToString(StringDecoder.lookupText("")) {
            it.ttlSeconds.toString()
        })
        GameSettingsStore.setStringValue(GsonUtils.toJson(sorted))
    }

    /**
     * count acts as the scene type here: scenes 1, 2 and 3 qualify, and a list that has only a
     * count-4 scene does not.
     */
    private fun hasSceneProps(): Boolean = sceneProps.any { it.count == 1 || it.count == 2 || it.count == 3 }

    private fun getLogger(): RedPacketTipsHelper? {
        return ServiceLocator.resolve(containerTag)
    }

    private fun findSceneProp(count: Int): PropsSceneParams? = sceneProps.firstOrNull { it.count == count }

    private fun createFalseReply(): JSONObject {
        val replyJson = JSONObject()
        replyJson.put(StringDecoder.lookupText(""), false)
        return replyJson
    }

    /**
     * Creates propsNum cards that share one creation time, expiry and name. A propsNum of 0 or
     * less adds nothing, but storage is still rewritten, the report is sent, and listeners are
     * notified with isSave true.
     */
    fun grantProps(sceneType: Int, response: RewardSnapshot.PropsItem) {
        val ts = System.currentTimeMillis()
        val cards = mutableListOf<CacheEntry>().apply {
            repeat(response.propsNum) {
                add(
                    CacheEntry(
                        createdAtMillis = ts,
                        ttlSeconds = response.propsExpireTime,
                        label = response.propsName,
                        key = StringDecoder.lookupText("")
                    )
                )
            }
        }
        addGameProps(sceneType, cards)
        notifyPropsChanged(true)
    }

    /**
     * Merges stored and new cards, sorts and saves them, then reports the total count rather than
     * the number added; sceneType 1 to 3 maps to one decoded type and other values use an empty
     * type.
     */
    private fun addGameProps(sceneType: Int, cards: MutableList<CacheEntry>) {
        val savedProps = loadSavedProps()
        val combined = arrayListOf<CacheEntry>()
        combined.addAll(savedProps)
        combined.addAll(cards)
        val sorted =
            combined.sortedWith { a, b -> compareByDeadline(a, b) }
        val list = arrayListOf<CacheEntry>().apply {
            addAll(sorted)
        }
        DebugLogger2.instance.report(StringDecoder.lookupText("") + list.joinToString(StringDecoder.lookupText("")) {
            it.ttlSeconds.toString()
        })
        GameSettingsStore.setStringValue(GsonUtils.toJson(list))
        reportAdd(
            when (sceneType) {
                1, 2, 3 -> StringDecoder.lookupText("")
                else -> ""
            },
            list.size
        )
    }

    /**
     * currentLevel and the game key and label are read at report time, so they reflect the latest
     * session, or the defaults when none is set.
     */
    private fun reportAdd(type: String, count: Int) {
        AnalyticsReporter.trackJson(
            StringDecoder.lookupText(""),
            JSONObject().apply {
                put(StringDecoder.lookupText(""), type)
                put(StringDecoder.lookupText(""), currentLevel)
                put(StringDecoder.lookupText(""), count)
                put(StringDecoder.lookupText(""), gameRequest?.key ?: "")
                put(StringDecoder.lookupText(""), gameRequest?.label ?: "")
            }
        )
    }

    // 无过期时间（<=0）的记录排在最后，其余按过期时间升序
    private fun compareByDeadline(a: CacheEntry, b: CacheEntry): Int {
        // For example, ttl values 0, 300, -1, 60 sort as 60, 300, 0, -1, because sortedWith is
        // stable and keeps 0 and -1 in their original order.
        return if (a.ttlSeconds <= 0) {
            if (b.ttlSeconds <= 0) 0 else 1
        } else if (b.ttlSeconds <= 0) {
            -1
        } else {
            a.ttlSeconds.compareTo(b.ttlSeconds)
        }
    }


    /**
     * Holds the timing and per-level flags shared by detection strategies; the manager forwards
     * lifecycle events to these hooks and polls tryTrigger.
     */
    abstract class DetectStrategy(val containerTag: String) {

        /** 策略当前启用状态，默认 true */
        var enabled: Boolean = true

        /** 开始时间，为0表示未开始 */
        var startTime: Long = 0L

        /**  最后一次关卡事件开始的时间戳*/
        var lastEventTime: Long = 0L

        /**  第1关是否已经完成  */
        var level1Done: Boolean = false

        /**  第2关是否已经完成  */
        var level2Done: Boolean = false

        /**  第3关是否已经完成  */
        var level3Done: Boolean = false

        /** 激活关卡（初始 -1） */
        var activeLevel: Int = -1

        /**
         * Becomes true when onSceneBegin calls updateLastEventTime and false again after
         * clearFlags; levels 1 to 3 require it.
         */
        val hasLastEventTime: Boolean
            get() = lastEventTime != 0L

        /**
         * onSceneStarted sets startTime, and clearStartTime and resetStrategy zero it; tryTrigger
         * refuses to fire while it is zero.
         */
        val isStarted: Boolean
            get() = startTime != 0L

        abstract fun tryTrigger(
            request: GameContainer,
            requestCount: Int,
            requestTimeout: Int,
            sceneProps: List<PropsSceneParams>,
            currentLevel: Int,
            info: TimeSnapshot,
            listener: SceneListener?
        ): Boolean

        open fun resetStrategy() {
            clearFlags()
            startTime = 0
        }

        open fun onEvent(type: Int) {}

        open fun clearStartTime() {
            startTime = 0
        }

        open fun onSceneStarted(request: GameContainer, sceneProps: List<PropsSceneParams>, currentLevel: Int) {
            startTime = System.currentTimeMillis()
        }

        /**
         * A retry leaves no active level. A normal selection records the level, which tryTrigger
         * compares with currentLevel to choose between level 3 and level 2.
         */
        open fun onLevelSelected(currentLevel: Int, isOnceMore: Boolean) {
            if (isOnceMore) {
                activeLevel = -1
            } else {
                activeLevel = currentLevel
                DebugLogger2.instance.info("$currentLevel${StringDecoder.lookupText("")}")
            }
        }

        open fun onSceneFinished(status: Int, success: Boolean) {}

        /**
         * A level change resets lastEventTime and the level 1 to 3 flags, so those levels can fire
         * again on the next level.
         */
        open fun onSceneAborted(changeCount: Int) {
            clearFlags()
        }

        open fun updateLastEventTime(currentLevel: Int) {
            lastEventTime = System.currentTimeMillis()
        }

        open fun onSceneShown() {}

        fun getLogger(): RedPacketTipsHelper? {
            return ServiceLocator.resolve(containerTag)
        }

        open fun clearFlags() {
            lastEventTime = 0
            level1Done = false
            level2Done = false
            level3Done = false
        }

    }


    /**
     * Adds four things to the base rules: an event limit, a minimum gap after each hit, a set of
     * failed levels, and a separate random timer for level 4.
     */
    class EnhancedRedPacketDetectStrategy(containerTag: String) : DetectStrategy(containerTag) {

        /**  事件次数（初始 0）*/
        private var eventCount: Int = 0

        /** 最后一次事件的时间 */
        private var lastHitTime: Long = 0L

        /**
         * Holds levels 1 to 3 whose reward request failed or was rejected; being in the set blocks
         * that level until clearFlags runs. Level 4 is never added.
         */
        val triggeredLevels = mutableSetOf<Int>()

        /** 第4关专用时间控制 */
        var level4StartTime = 0L  // 第4关计时开始时间
        /**
         * Zero means the level-4 timer is off; tryTrigger requires a value above zero.
         */
        var level4Interval = 0    // 当前使用的随机间隔（秒）

        /** 防止同时发起多个红包请求 */
        var requestPending = false

        override fun resetStrategy() {
            super.resetStrategy()
            level4StartTime = 0L
            level4Interval = 0
        }

        /**
         * 生成30-60秒的随机间隔
         */
        private fun pickLevel4Interval() {
            // The range is inclusive, so the interval is a whole number of seconds from 30 to 60.
            level4Interval = (30..60).random()
            DebugLogger2.instance.info("${StringDecoder.lookupText("")}$level4Interval")
        }

        /**
         * 记录事件次数与时间，类型4时重新开始第4关计时
         */
        override fun onEvent(type: Int) {
            super.onEvent(type)
            // Each event counts toward requestCount and restarts the minimum gap; type 4 also
            // restarts the level-4 timer with a new interval.
            eventCount++
            lastHitTime = System.currentTimeMillis()
            if (type == 4) {
                level4StartTime = System.currentTimeMillis()
                pickLevel4Interval()
            }
        }

        /**
         * Besides startTime, this clears the event count and stops the level-4 timer until the
         * next onSceneStarted.
         */
        override fun clearStartTime() {
            super.clearStartTime()
            eventCount = 0
            level4StartTime = 0L
            level4Interval = 0
        }

        /**
         * 切换关卡后，重置时间
         */
        override fun onSceneStarted(request: GameContainer, sceneProps: List<PropsSceneParams>, currentLevel: Int) {
            super.onSceneStarted(request, sceneProps, currentLevel)

            // 查找第4关配置
            val level4Prop = sceneProps.find { it.count == 4 }

            // options.day 为1时，需当前关卡达到配置关卡才初始化第4关倒计时
            val isEligible = request.config?.options?.day != 1 || currentLevel + 1 >= (level4Prop?.level ?: 0)
            // When day is 1, the timer starts only once the raw level plus 1 reaches the prop's
            // level; for example, level 4 with prop level 5 qualifies because 4 + 1 >= 5. A null
            // config or any other day always qualifies, and without a level-4 prop nothing starts.
            if (level4Prop != null && isEligible) {
                pickLevel4Interval()
                // Reusing startTime makes the level-4 countdown begin together with the scene.
                level4StartTime = startTime
            }
        }

        /**
         * 非再来一次时重置事件次数
         */
        override fun onLevelSelected(targetLevel: Int, isOnceMore: Boolean) {
            super.onLevelSelected(targetLevel, isOnceMore)
            // A retry keeps the count, so events from the earlier attempt still count toward the
            // limit.
            if (!isOnceMore) {
                eventCount = 0
            }
        }

        /**
         * 重置最后一次事件时间
         */
        override fun onSceneShown() {
            super.onSceneShown()
            // Restarts the minimum gap without counting an event.
            lastHitTime = System.currentTimeMillis()
        }

        override fun clearFlags() {
            super.clearFlags()
            triggeredLevels.clear()
        }

        /**
         * 判断弹窗
         */
        override fun tryTrigger(
            request: GameContainer,
            requestCount: Int,
            requestTimeout: Int,
            sceneProps: List<PropsSceneParams>,
            currentLevel: Int,
            info: TimeSnapshot,
            listener: SceneListener?
        ): Boolean {
            // Checks run in this order: enabled, rules loaded, scene started, event count below
            // requestCount, at least requestTimeout seconds since the last hit, and no request
            // pending. With the defaults, nothing fires after 2 events or within 30 seconds of
            // one.
            if (!enabled)
                return false

            if (sceneProps.isEmpty()) { //判空
                return false
            }

            if (!isStarted) { // 无开始时间
                return false
            }

            if (eventCount >= requestCount) { // 次数达到
                return false
            }

            // A lastHitTime of 0 means no hit yet, so the gap check is skipped.
            if (lastHitTime > 0 && abs(info.nowTime - lastHitTime) < requestTimeout * 1000) { // 限制时间未到
                return false
            }

            if (requestPending) {
                DebugLogger2.instance.info(StringDecoder.lookupText(""))
                return false
            }

            // region 第1关
            val hasLastEventTime = hasLastEventTime

            val level1Prop = findPropByType(sceneProps, 1)
            // Level 1 fires at most once per level, is checked before levels 2 to 4, and needs
            // both the time since the last touch and the time since level start to reach its
            // threshold.
            if (hasLastEventTime && !isLevelTriggered(1) && level1Prop != null && !level1Done) {
                if(currentLevel >= level1Prop.level) {
                    // Seconds are truncated, so 9.9 s counts as 9; a touch 12 s ago together with
                    // a level start 15 s ago meets the default 10-second threshold.
                    val clickSinceLevel = TimeUnit.MILLISECONDS.toSeconds(abs(info.nowTime - info.lastUserTouchTime))
                    val unmovedSinceLevel = TimeUnit.MILLISECONDS.toSeconds(abs(info.nowTime - lastEventTime))

                    // 解析 extra字段：只支持Int格式（秒数），其他格式使用默认值10
                    val extra1 = level1Prop.optExtra(StringDecoder.lookupText("")) as? Int ?: 10
                    // A missing or non-Int extra falls back to 10 seconds.
                    val threshold1 = extra1.toLong()

                    if (unmovedSinceLevel >= threshold1 && clickSinceLevel >= threshold1) {
                        DebugLogger2.instance.info(StringDecoder.lookupText(""))
                        // The request is async, so true means a request was started, not that a
                        // reward arrived. level1Done is set only on success; a failure puts level
                        // 1 in triggeredLevels so it is not tried again.
                        requestSceneProps(request, 1, { data ->
                            getLogger()?.report(StringDecoder.lookupText(""))
                            listener?.onLevel1Triggered(currentLevel, request, level1Prop, data)
                            level1Done = true
                        }, {
                            getLogger()?.report(StringDecoder.lookupText(""))
                            addTriggeredLevel(1)
                        })
                        return true
                    }
                }
            }
            // endregion

            // region 第2、第3关，只有一边有资格
            if (activeLevel == currentLevel) {
                // Level 3 is checked only when activeLevel equals currentLevel, otherwise level 2
                // is checked, so a single call never checks both.
                val level3Prop = findPropByType(sceneProps, 3)
                if (hasLastEventTime && !isLevelTriggered(3) && level3Prop != null && !level3Done) {
                    if(currentLevel >= level3Prop.level) {
                        val unmovedSinceLevel = TimeUnit.MILLISECONDS.toSeconds(abs(info.nowTime - lastEventTime))

                        // 解析 extra字段：只支持Int格式（秒数），其他格式使用默认值180
                        val extraValue = level3Prop.optExtra(StringDecoder.lookupText(""))
                        // Defaults to 180 seconds since level start when extra is not an Int.
                        val threshold3 = if (extraValue is Int) extraValue else 180

                        if (unmovedSinceLevel >= threshold3) {
                            DebugLogger2.instance.info(StringDecoder.lookupText(""))
                            requestSceneProps(request, 3, { data ->
                                getLogger()?.report(StringDecoder.lookupText(""))
                                listener?.onLevel3Triggered(currentLevel, request, level3Prop, data)
                                level3Done = true
                            }, {
                                getLogger()?.report(StringDecoder.lookupText(""))
                                addTriggeredLevel(3)
                            })
                            return true
                        }
                    }
                }
            } else {
                val level2Prop = findPropByType(sceneProps, 2)
                // Level 2 is skipped once level 1 has succeeded on this level, so at most one of
                // levels 1 and 2 rewards per level.
                if (hasLastEventTime && !isLevelTriggered(2) && level2Prop != null && !level1Done && !level2Done) {
                    if(currentLevel >= level2Prop.level) {
                        val unmovedSinceLevel = TimeUnit.MILLISECONDS.toSeconds(abs(info.nowTime - lastEventTime))

                        // 解析 extra字段：只支持Int格式（秒数），其他格式使用默认值120
                        val extraValue = level2Prop.optExtra(StringDecoder.lookupText(""))
                        // Defaults to 120 seconds when extra is not an Int.
                        val threshold2 = if (extraValue is Int) extraValue else 120

                        if (unmovedSinceLevel >= threshold2) {
                            DebugLogger2.instance.info(StringDecoder.lookupText(""))
                            requestSceneProps(request, 2, { data ->
                                getLogger()?.report(StringDecoder.lookupText(""))
                                listener?.onLevel2Triggered(currentLevel, request, level2Prop, data)
                                level2Done = true
                            }, {
                                getLogger()?.report(StringDecoder.lookupText(""))
                                addTriggeredLevel(2)
                            })
                            return true
                        }
                    }
                }
            }
            // endregion

            // region 第4关：30-60秒随机间隔，单独计时


            val level4Prop = findPropByType(sceneProps, 4)
            // options.day 为1时，需当前关卡达到配置关卡
            val isEligible = request.config?.options?.day != 1 || currentLevel >= (level4Prop?.level ?: 0)

            // Level 4 ignores the level flags and lastEventTime, but it still needs the earlier
            // count, gap and pending checks to pass and a running timer. Here currentLevel is
            // compared directly, because the manager already passes level + 1.
            if (!isLevelTriggered(4) && level4Interval > 0 && level4Prop != null && isEligible) {
                val elapsedMillis = abs(info.nowTime - level4StartTime)
                val elapsedTime = TimeUnit.MILLISECONDS.toSeconds(elapsedMillis)
                if (elapsedTime >= level4Interval) {
                    DebugLogger2.instance.info(StringDecoder.lookupText(""))
                    // On success the timer is left as it is unless onEvent(4) restarts it. On
                    // failure it restarts with a new random interval.
                    requestSceneProps(request, 4, { data ->
                        getLogger()?.report(StringDecoder.lookupText(""))
                        listener?.onLevel4Triggered(currentLevel, request, level4Prop, data)
                    }, {
                        getLogger()?.report(StringDecoder.lookupText(""))
                        level4StartTime = System.currentTimeMillis() // 重置第4关计时
                        pickLevel4Interval() // 重新选择随机间隔
                    })
                    return true
                }
            }
            // endregion

            return false
        }

        private fun findPropByType(list: List<PropsSceneParams>, type: Int): PropsSceneParams? = list.firstOrNull { it.count == type }

        private fun isLevelTriggered(level: Int) = level in triggeredLevels

        private fun addTriggeredLevel(level: Int) = triggeredLevels.add(level)

        /**
         * Sets requestPending before submitting and clears it on any reply. result runs only for a
         * successful, non-null RewardInfo whose isTypeOne is true; every other reply runs retry.
         */
        private fun requestSceneProps(request: GameContainer, level: Int, result: (RewardInfo) -> Unit, retry: () -> Unit) {
            requestPending = true // 标记请求开始

            // The value from DeviceInfoHelper is sent together with the game key and the level.
            val type = DeviceInfoHelper.getValueType6()
            ApiClient.submitReward(request.key, type, level, object : ApiClient.ResultCallback<RewardInfo?> {
                override fun onResult(success: Boolean, data: RewardInfo?, code: String?, msg: String?) {
                    requestPending = false // 请求结束

                    if (success && data != null) {
                        if (data.isTypeOne()) {
                            result(data)
                        } else {
                            getLogger()?.report(StringDecoder.lookupText("") + level + StringDecoder.lookupText(""))
                            retry()
                        }
                    } else {
                        getLogger()?.report("${StringDecoder.lookupText("")}$level${StringDecoder.lookupText("")}${code ?: -1}，${msg ?: ""}")
                        retry()
                    }
                }
            })
        }
    }


}

// Resolves the PropsSceneManager from the Koin scope registered under the game container tag.
fun getPropsSceneManager(gameContainerTag: String): PropsSceneManager? {
    // parametersOf passes the tag as the constructor argument; a missing scope or definition gives
    // null, and a log line is written.
    val propsSceneManager: PropsSceneManager? = KoinJavaComponent.getKoin().getScopeOrNull(gameContainerTag)
        ?.getOrNull(
            PropsSceneManager::class,
            null
        ) { parametersOf(gameContainerTag) }
    if (propsSceneManager == null) {
        DebugLogger2.info(StringDecoder.lookupText(""))
    }
    return propsSceneManager
}
