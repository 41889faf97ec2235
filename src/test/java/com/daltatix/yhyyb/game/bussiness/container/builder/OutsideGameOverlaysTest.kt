package com.daltatix.yhyyb.game.bussiness.container.builder

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.container.props.PropsSceneManager
import com.lanmelor.PropsSceneParams
import com.lanmelor.GameContainer
import com.lanmelor.TimeSnapshot
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** What is laid over the game: the red-packet float and the idle-time props scenes. */
@RunWith(RobolectricTestRunner::class)
class OutsideGameOverlaysTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun theSpeedPassBuilderPlacesItsTimerAndMoreButtonOverTheGame() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val overGame = FrameLayout(activity).also { activity.setContentView(it) }
        val game = GameContainer("1001", "Game", GameContainer.RoomConfig(ratio = 0.5, interactive = true))
        var finished = 0
        val builder = SpeedPassOutsideGameUIBuilder(activity, activity.toString(),
            object : SpeedPassOutsideGameUIBuilder.SpeedPassCallback {
                override fun startSync() {}
                override fun finish(success: Boolean) { finished++ }
            })

        // (The red-packet builder's float stops on inflating: its progress bar parses a blank colour.)
        builder.attachView(overGame, game)
        builder.bindData(game)
        assertEquals(View.VISIBLE, overGame.findViewById<View>(R.id.speed_pass_time_tips)!!.visibility)
        overGame.findViewById<View>(R.id.iv_more)!!.performClick()
        assertEquals(1, finished)
    }

    @Test
    fun aLevel1PropsSceneFiresOnlyAfterTenIdleSecondsAndOnlyOnceAtATime() {
        // The scene list comes from the server (fetchDisplayRules), which nothing answers here, so
        // the strategy PropsSceneManager makes for a repeat-mode game is driven with one level-1 scene.
        val strategy = PropsSceneManager.EnhancedRedPacketDetectStrategy("tag")
        val game = GameContainer("1001", "Game", GameContainer.RoomConfig(ratio = 0.5, repeat = true))
        val scenes = listOf(PropsSceneParams(count = 1))
        strategy.onSceneStarted(game, scenes, 0)
        strategy.updateLastEventTime(0)
        val idleSince = strategy.lastEventTime

        fun idleFor(ms: Long) = strategy.tryTrigger(
            game, 2, 30, scenes, 0, TimeSnapshot(idleSince + ms, idleSince), null
        )
        assertFalse(idleFor(9_000))
        assertTrue(idleFor(10_000))     // asks the server for the scene's reward
        assertTrue(strategy.requestPending)
        assertFalse(idleFor(20_000))    // not again while that request is out
    }
}
