/*
 * Drives GameEventQueue directly with DeferredAction, CallbackTask and ShowInteractionAdEvent
 * entries and records, in order, which of them ran. Each test moves the queue on through
 * eventCompleted, the interstitial's own done callback or clearing the interstitials, then
 * compares the recorded list. A later reward must displace an earlier one still waiting. A cleared
 * interstitial's late close must leave the next event running, and clearing the running
 * interstitial must start what waits behind it.
 */
package com.lanmelor

import android.app.Activity
import com.daltatix.yhyyb.game.bussiness.container.event.GameEventQueue
import com.daltatix.yhyyb.game.bussiness.container.event.ShowInteractionAdEvent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The outside-game bridges queue a stage's begin (DeferredAction) and its reward (CallbackTask) on the
 * game's GameEventQueue; the one in front runs, the next waits until the overlay it opened completes.
 */
@RunWith(RobolectricTestRunner::class)
class GameEventTaskTest {
    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * Builds a reward whose main task carries the given id, the only value these tests read back.
     */
    private fun reward(id: Int) = RewardConfig(true, RewardConfig.Task(id, "", ""), "", null, null)

    @Test
    fun aNewerRewardReplacesOneStillWaiting() {
        val queue = GameEventQueue("container")
        val ran = mutableListOf<String>()
        // The begin runs at once as the front event, and rewards 7 and 8 both queue behind it.
        queue.addEvent(DeferredAction(TaskRecord("2")) { ran += "begin " + it.taskName })
        queue.addEvent(CallbackTask(reward(7)) { ran += "reward " + it.mainTask.id })
        queue.addEvent(CallbackTask(reward(8)) { ran += "reward " + it.mainTask.id })

        // The first completion ends the begin and starts the waiting reward; the list holding only
        // reward 8 shows 7 was dropped rather than run first.
        queue.eventCompleted()
        queue.eventCompleted()
        assertEquals(listOf("begin 2", "reward 8"), ran)
    }

    @Test
    fun anInterstitialTakenOffTheQueueDoesNotEndTheEventRunningAfterIt() {
        val queue = GameEventQueue("container")
        val ran = mutableListOf<String>()
        // Captures the done callback the ad event hands its show function, so the test decides
        // when the interstitial closes.
        var closeAd: () -> Unit = {}
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        // The interstitial starts showing and is cleared off the queue, after which the begin runs
        // in its place.
        queue.addEvent(ShowInteractionAdEvent(activity, "pos") { _, _, done -> closeAd = done })
        queue.clearAllShowInteractionAdEventInQueue()
        queue.addEvent(DeferredAction(TaskRecord("2")) { ran += "begin " + it.taskName })

        closeAd()    // the interstitial closes late: the stage's begin is still running
        // The reward must still wait; had the late close completed the begin, the reward would
        // have run too.
        queue.addEvent(CallbackTask(reward(7)) { ran += "reward " + it.mainTask.id })
        assertEquals(listOf("begin 2"), ran)
    }

    @Test
    fun takingOffTheRunningInterstitialStartsTheEventWaitingBehindIt() {
        val queue = GameEventQueue("container")
        val ran = mutableListOf<String>()
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        queue.addEvent(ShowInteractionAdEvent(activity, "pos") { _, _, _ -> ran += "ad" })
        // Added while the interstitial is showing, the begin waits behind it.
        queue.addEvent(DeferredAction(TaskRecord("2")) { ran += "begin " + it.taskName })

        queue.clearAllShowInteractionAdEventInQueue()    // as a red packet's reward arrives
        // Both ran, in order, with no eventCompleted call, because the clear itself moved the
        // queue on.
        assertEquals(listOf("ad", "begin 2"), ran)
    }
}
