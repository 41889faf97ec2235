/*
 * Tracks play time for one game container with a one-second repeating timer, and holds that timer
 * while a scene is held or an ad is open. start() builds the timer; each tick either adds a second
 * of play time for interactive games or drives props and the resolved tick handler in repeat mode,
 * then checks the silent-stay timeout and posts a TimeSnapshot on the EventBus. RefCounter turns
 * scene acquire/release calls into edge events that GameLifecycleAndAdShowNotifier combines with
 * ad open/close events to call pauseTimer or resumeTimer. Calling attach() before start() lets
 * start() see the silent flag, and release() clears all state so the object can be started again.
 */
package com.daltatix.yhyyb.game.bussiness.container

import android.content.Context
import com.biz.base.utils.interval.Interval
import com.biz.base.utils.interval.IntervalStatus
import com.lanmelor.ApiClient
import org.greenrobot.eventbus.EventBus
import com.lanmelor.Flag
import com.lanmelor.GameContainer
import com.lanmelor.GameSettingsStore
import com.lanmelor.KoinLocator
import com.lanmelor.Logger
import com.lanmelor.StringLookup
import com.lanmelor.ToggleState2
import com.lanmelor.TimeSnapshot
import com.daltatix.yhyyb.game.bussiness.container.props.getPropsSceneManager
import java.util.concurrent.TimeUnit

class GameTimeStatistician {

    companion object{
        /** 定时器间隔：1秒。 */
        const val TICK_MS = 1000L
    }

    /** 日志 TAG */
    private val tag: String = GameTimeStatistician::class.java.simpleName

    /**
     * Set by attach and cleared by release; while it is null every config read yields null, so
     * ticks only post the snapshot.
     */
    private var container: GameContainer? = null

    private var timer: Interval? = null

    /**
     * Time of the last silent-timeout report, seeded in start only when the game is silent.
     */
    private var lastReportTime: Long = 0
    /**
     * Carried into every TimeSnapshot; start and updateLastStartTime overwrite it.
     */
    private var lastStartTime: Long = 0

    var suspended: Boolean = false

    private val refCounter: RefCounter = RefCounter()
    /**
     * Gates reportGameTime; only enableReporting sets it, and release clears it.
     */
    private var reportEnabled: Boolean = false

    /**
     * Each callback posts its Flag before touching the timer, so subscribers hear about the change
     * first.
     */
    private val lifecycleNotifier = GameLifecycleAndAdShowNotifier(
        onResume = {
            Logger.instance.info(tag + StringLookup.get(""))
            EventBus.getDefault().post(Flag(true))
            Logger.instance.info(tag + StringLookup.get(""))
            resumeTimer()
        },
        onPause = {
            Logger.instance.info(tag + StringLookup.get(""))
            EventBus.getDefault().post(Flag(false))
            Logger.instance.info(tag + StringLookup.get(""))
            pauseTimer()
        }
    )

    private fun handleAdOpened(adType: Int) {
        Logger.instance.info(tag + StringLookup.get(""))
        lifecycleNotifier.onAdOpened()
    }

    private fun handleAdClosed(adType: Int) {
        Logger.instance.info(tag + StringLookup.get(""))
        // Ad type 1 triggers an extra report before the notifier is told the ad closed.
        if(adType == 1){
            Logger.instance.report(StringLookup.get(""))
        }
        lifecycleNotifier.onAdClosed()
    }

    private fun pauseTimer() {
        timer?.pause()
    }

    private fun resumeTimer() {
        timer?.resume()
    }

    private fun isSilent(): Boolean {
        return container?.config?.silent ?: false
    }

    object Labels {
        val labelB = StringLookup.get("")
        val labelC = StringLookup.get("")
        val labelD = StringLookup.get("")
    }

    /**
     * Adds nothing when suspended, detached, not enabled, or when the guide's debugFlag is set;
     * otherwise adds TICK_MS to the total stored under the container key, tagged with the guide
     * task id or -1 when there is none.
     */
    private fun reportGameTime() {
        if(suspended){
            return
        }
        val c = container ?: return
        if (!reportEnabled) return
        // run is inline, so the return inside it leaves reportGameTime itself.
        c.config?.guide?.run {
            if(debugFlag){
                return
            }
        }
        val taskId = c.config?.guide?.task?.id ?: -1L
        GameSettingsStore.addLongToKey(c.key, TICK_MS, taskId)
    }

    fun start(context: Context) {
        // A second start while the timer is active is ignored, which keeps a single timer and one
        // set of listeners.
        if (timer?.state == IntervalStatus.STATE_ACTIVE) {
            Logger.instance.info(tag + StringLookup.get(""))
            return
        }
        timer = Interval(
            -1L,
            TICK_MS,
            TimeUnit.MILLISECONDS,
            0L,
            TICK_MS
        ).subscribe { _, _ ->
            val now = System.currentTimeMillis()
            val timeSnapshot = TimeSnapshot(now, lastStartTime)
            // The props scene manager and the tick handler are looked up by this string, so they
            // must be registered under the same context's toString().
            val containerKey = context.toString()

            // ---- 定时器分发规则说明 ----
            // 1. 游戏类型为“互动型”
            //    - 不再触发道具/收集等周期性事件
            //    - 仅负责游戏时长上报（reportGameTime）
            //
            // 2. 游戏模式为“重复模式”
            //    - 按照既定逻辑触发道具/收集等周期性事件
            //    - canTriggerScene 和 tick 只会在重复模式下执行
            //
            // 3. 非互动型 & 非重复模式
            //    - 既不上报时长，也不触发周期性事件
            //
            // 4. 所有模式下都需要调用 checkAndReport
            //    - 用于检测并上报静默游戏的停留时间
            // ------------------------------
            val config = container?.config

            // interactive is checked first, so a config with both interactive and repeat set only
            // counts time.
            if (config?.interactive == true) {
                reportGameTime()
            } else if (config?.repeat == true) {
                getPropsSceneManager(containerKey)?.canTriggerScene(timeSnapshot)
                KoinLocator.resolve(containerKey)?.tick()
            }

            checkAndReport(now)

            EventBus.getDefault().post(timeSnapshot)

        }.finish { _, _ ->
        }.start()
        val now = System.currentTimeMillis()
        lastStartTime = now
        if (isSilent()) {
            lastReportTime = now
        }

        // The first acquire posts ToggleState2(false) and the last release posts
        // ToggleState2(true); these listeners are added before bind, so they run before the
        // notifier's.
        refCounter.onReleased {
            Logger.instance.info(tag + StringLookup.get(""))
            EventBus.getDefault().post(ToggleState2(true))
        }
        refCounter.onAcquired {
            Logger.instance.info(tag + StringLookup.get(""))
            EventBus.getDefault().post(ToggleState2(false))
        }
        lifecycleNotifier.bind(refCounter)
    }

    /**
     * Only silent games are checked; with no configured timeout the default is 180000 ms. Example:
     * lastReportTime 1000000 and now 1180000 give elapsed 180000, which reaches the timeout, so
     * one report is sent and the window restarts at now.
     */
    private fun checkAndReport(now: Long) {
        if(isSilent()) {
            val timeout = container?.config?.timeoutMs ?: (3L * 60 * 1000) // 默认3分钟
            // abs keeps a clock that steps backwards from producing a negative elapsed value.
            val elapsed = Math.abs(now - lastReportTime)
            if (elapsed >= timeout) {
                Logger.instance.info(tag + StringLookup.get(""))
                container?.let {
                    ApiClient.reportLog(it.key, timeout)
                }
                lastReportTime = now
            }
        }
    }

    /**
     * Besides cancelling the timer, this clears the counter's listeners, so the next start must
     * register them again.
     */
    fun release() {
        container = null
        timer?.cancel()
        timer = null
        lastReportTime = 0
        lastStartTime = 0
        refCounter.reset()
        lifecycleNotifier.reset()
        suspended = false
        reportEnabled = false
        adStateManager.reset()
    }

    private val adStateManager: AdStateManager = AdStateManager()
    /**
     * Routes ad open and close events from adStateManager into the notifier through handleAdOpened
     * and handleAdClosed.
     */
    fun attach(gameContainer: GameContainer) {
        container = gameContainer
        adStateManager.addListener(object : AdStateManager.AdStateListener {
            override fun onAdOpened(adType: Int) {
                handleAdOpened(adType)
            }

            override fun onAdClosed(adType: Int) {
                handleAdClosed(adType)
            }
        })
    }

    fun disableReporting(type: Int) {
        reportEnabled = false
    }

    fun enableReporting(type: Int) {
        reportEnabled = true
    }

    fun pauseAds() {
        adStateManager.pause()
    }

    fun resumeAds() {
        adStateManager.resume()
    }

    fun updateLastStartTime() {
        lastStartTime = System.currentTimeMillis()
    }

    /**
     * The first acquire with nothing held pauses the timer through the notifier.
     */
    fun acquireScene(name: String) {
        Logger.instance.info(tag + StringLookup.get("") + name + StringLookup.get("") + refCounter.isActive)
        refCounter.acquire()
    }

    fun releaseScene(name: String) {
        Logger.instance.info(tag + StringLookup.get("") + name + StringLookup.get("") + refCounter.isActive)
        refCounter.release()
    }

    /**
     * Pauses when a scene is held or an ad is open and resumes only when both are clear; the
     * paused flag makes each callback fire once per transition. Example: ad opens (pause), scene
     * acquired (nothing), ad closes (still held, stays paused), scene released (resume).
     */
    class GameLifecycleAndAdShowNotifier(
        private val onResume: (GameLifecycleAndAdShowNotifier) -> Unit,
        private val onPause: (GameLifecycleAndAdShowNotifier) -> Unit,
    ) {
        private var paused = false
        private var adOpened = false
        private var refActive = false
        private fun tryPause() {
            if (paused) return
            if (refActive || adOpened) {
                paused = true
                onPause(this)
            }
        }
        private fun tryResume() {
            if (!paused) return
            if (refActive || adOpened) return
            paused = false
            onResume(this)
        }
        fun onAdOpened() {
            adOpened = true
            tryPause()
        }
        fun onAdClosed() {
            adOpened = false
            tryResume()
        }
        fun bind(counter: RefCounter) {
            counter.onReleased {
                refActive = false
                tryResume()
            }
            counter.onAcquired {
                refActive = true
                tryPause()
            }
        }
        /**
         * Clears the flags without calling onResume or onPause.
         */
        fun reset() {
            paused = false
            adOpened = false
            refActive = false
        }
    }

    /**
     * Fires acquire listeners only on the 0 to 1 step and release listeners only on the 1 to 0
     * step. Example: acquire twice gives count 2, one release gives 1 with no event, the next
     * release reaches 0 and fires.
     */
    class RefCounter {
        private var count = 0
        private var active = false
        private val releaseListeners = mutableListOf<(RefCounter) -> Unit>()
        private val acquireListeners = mutableListOf<(RefCounter) -> Unit>()
        val isActive: Boolean get() = active
        fun acquire() {
            count += 1
            if (!active && count > 0) {
                active = true
                acquireListeners.forEach { it(this) }
            }
        }
        fun release() {
            // Releasing with nothing held keeps the count at 0 and fires nothing.
            if (count <= 0) {
                count = 0
                return
            }
            count -= 1
            if (active && count == 0) {
                active = false
                releaseListeners.forEach { it(this) }
            }
        }
        fun reset() {
            count = 0
            active = false
            releaseListeners.clear()
            acquireListeners.clear()
        }
        fun onReleased(listener: (RefCounter) -> Unit): RefCounter {
            releaseListeners.add(listener)
            return this
        }
        fun onAcquired(listener: (RefCounter) -> Unit): RefCounter {
            acquireListeners.add(listener)
            return this
        }
    }

}
