/*
 * Runs Task objects one at a time in arrival order; the head of eventQueue is the task currently
 * executing. addEvent optionally drops similar queued tasks and, when the ad handler's group check
 * is true, drops show-interaction ad events running ten seconds or more, then appends the new
 * task. processNextEvent starts the head, and its completion callback calls eventCompleted, which
 * polls the head and starts the next. After expired or cleared ad events are removed,
 * processNextEvent is called directly so the queue keeps moving.
 */
package com.daltatix.yhyyb.game.bussiness.container.event

import androidx.annotation.MainThread
import com.lanmelor.RedPacketTipsHelper
import com.lanmelor.ServiceLocator
import com.lanmelor.StringLookup
import com.lanmelor.Task
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import java.util.LinkedList

class GameEventQueue(private val gameContainerTag: String) {

    /**
     * The head stays here while it runs; later entries wait in arrival order.
     */
    private val eventQueue = LinkedList<Task>()

    // 是否启用插页广告强制执行逻辑
    private val isInsertShowForceQueueB by lazy {

        // Computed once on first use; a missing ad handler counts as false.
        GameBusinessSdk.getAdHandler()
            ?.isInGroup(StringLookup.decode(""), StringLookup.decode(""))
            ?: false

    }

    /**
     * Resolved on every access, so reports are skipped while nothing is registered under the tag.
     */
    private val logger: RedPacketTipsHelper?
        get() = ServiceLocator.resolve(gameContainerTag)

    private fun isShowForceQueueEnabled(): Boolean = isInsertShowForceQueueB

    private fun processNextEvent() {
        // Does nothing on an empty queue; the head stays until eventCompleted polls it.
        val event = eventQueue.peek() ?: return
        logger?.report(StringLookup.decode("") + event.shortcut())
        // The identity check ignores a late callback from a task already removed by timeout or
        // clearing, so it cannot pop a different head.
        event.execute { if (eventQueue.peek() === event) eventCompleted() }
    }

    /**
     * 移除队列中与新事件相似的事件，返回是否有事件被移除
     */
    private fun removeSimilarEvents(event: Task): Boolean {
        val it = eventQueue.iterator()
        var isSimilarProcessed = false
        while (it.hasNext()) {
            val item = it.next()
            if (item.isSimilar(event)) {
                isSimilarProcessed = true
                it.remove()
            }
        }
        return isSimilarProcessed
    }

    private fun removeExpiredShowInteractionAds(): Int {
        val it = eventQueue.iterator()
        var expiredCount = 0
        while (it.hasNext()) {
            val event = it.next()
            // Only an ad event whose execute has started and whose callback has not come yet has a
            // nonzero start time.
            if (event is ShowInteractionAdEvent && event.isTimedOut()) {
                expiredCount++
                it.remove()
            }
        }
        return expiredCount
    }

    @MainThread
    fun addEvent(event: Task) {
        val preEventQueueShortcut = eventQueue.joinToString(StringLookup.decode("")) { it.shortcut() }
        var isSimilarProcessed = false
        if (event.shouldRemoveSimilar()) {
            isSimilarProcessed = removeSimilarEvents(event)
        }
        var expiredShowAdCount = 0
        if (isShowForceQueueEnabled()) {
            expiredShowAdCount = removeExpiredShowInteractionAds()
        }

        // New tasks always go to the tail.
        eventQueue.offer(event)

        logger?.report(
            StringLookup.decode("") + preEventQueueShortcut +
                StringLookup.decode("") + isSimilarProcessed + StringLookup.decode("") +
                expiredShowAdCount + StringLookup.decode("") +
                eventQueue.joinToString(StringLookup.decode("")) { it.shortcut() }
        )

        // Example: queue [ad running 12 s, X], add Y, which leaves [X, Y] and starts X. Otherwise
        // a task starts only if it is alone, since a longer queue already has a running head.
        if (expiredShowAdCount > 0) {
            logger?.report(StringLookup.decode(""))
            processNextEvent()
        } else if (eventQueue.size == 1) {
            processNextEvent()
        }
    }

    @MainThread
    fun checkShowInteractionTimeout() {
        var expiredShowAdCount = 0
        if (isShowForceQueueEnabled()) {
            expiredShowAdCount = removeExpiredShowInteractionAds()
        }
        if (expiredShowAdCount > 0) {
            logger?.report(
                StringLookup.decode("") +
                    expiredShowAdCount + StringLookup.decode("") +
                    eventQueue.joinToString(StringLookup.decode("")) { it.shortcut() }
            )
            processNextEvent()
        }
    }

    /**
     * Starts nothing; a callback from the old head then fails the identity check in
     * processNextEvent.
     */
    fun clearEvents() {
        eventQueue.clear()
    }

    fun clearAllShowInteractionAdEventInQueue() {
        val preEventQueueShortcut = eventQueue.joinToString(StringLookup.decode("")) { it.shortcut() }
        // The head is the running event: if it goes, the next one starts
        val runningRemoved = eventQueue.peek() is ShowInteractionAdEvent

        // Removes every ad event, whether queued or running.
        val it = eventQueue.iterator()
        while (it.hasNext()) {
            val event = it.next()
            if (event is ShowInteractionAdEvent) {
                it.remove()
            }
        }

        logger?.report(
            StringLookup.decode("") +
                preEventQueueShortcut + StringLookup.decode("") +
                eventQueue.joinToString(StringLookup.decode("")) { it.shortcut() }
        )
        if (runningRemoved) processNextEvent()
    }

    /**
     * Polls the head, which is null on an empty queue, then starts the next task, so N queued
     * tasks run one after another.
     */
    fun eventCompleted() {
        val preEventQueueShortcut = eventQueue.joinToString(StringLookup.decode("")) { it.shortcut() }
        val removedEvent = eventQueue.poll()
        logger?.report(
            StringLookup.decode("") + preEventQueueShortcut +
                StringLookup.decode("") + removedEvent + StringLookup.decode("") +
                eventQueue.joinToString(StringLookup.decode("")) { it.shortcut() }
        )
        if (eventQueue.isNotEmpty()) {
            processNextEvent()
        }
    }
}
