/*
 * Opens a GameBusinessActivity, which makes a play-time statistician and a game event queue; the
 * tests find both through the activity's toString(). The first test moves the looper clock on and
 * reads the milliseconds the statistician stores under the game id, while acquiring a scene pauses
 * the count and releasing it resumes it. The second test feeds the queue tasks that finish only
 * when their saved onComplete is called. This shows that only one task runs at a time and that a
 * newer similar task takes the place of one still waiting.
 */
package com.daltatix.yhyyb.game.bussiness.container

import android.os.Looper
import com.daltatix.yhyyb.game.bussiness.activity.GameBusinessActivity
import com.daltatix.yhyyb.game.bussiness.container.event.getGameEventQueue
import com.lanmelor.GameContainer
import com.lanmelor.GameSettingsStore
import com.lanmelor.StatisticianLocator
import com.lanmelor.Task
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The game screen's scoped play-time statistician and its event queue. */
@RunWith(RobolectricTestRunner::class)
class GameTimeStatisticianTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * launch builds the start intent from the application and Robolectric records it, so building
     * from nextStartedActivity gives the activity the extras that launch set.
     */
    private fun openGameScreen(): GameBusinessActivity {
        val app = RuntimeEnvironment.getApplication()
        GameBusinessActivity.launch(app, "", "1001", "Game")
        return Robolectric.buildActivity(GameBusinessActivity::class.java, shadowOf(app).nextStartedActivity)
            .setup().get()
    }

    /**
     * Moves the looper clock forward and runs the delayed tasks that fall due within it.
     */
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun playTimeCountsEachSecondAndStopsWhileAScenePausesTheGame() {
        val activity = openGameScreen()
        val statistician = StatisticianLocator.getStatistician(activity.toString())!!
        statistician.attach(GameContainer("1001", "Game", GameContainer.RoomConfig(ratio = 0.5, interactive = true)))
        statistician.enableReporting(0)
        statistician.start(activity)

        idle(3)
        // Three seconds give 3 × 1000 = 3000 ms under key "1001"; the -1 default would show that
        // nothing was stored.
        assertEquals(3_000L, GameSettingsStore.getLongForKey("1001", -1))

        statistician.acquireScene("")
        idle(5)
        // Five seconds with the scene held add nothing.
        assertEquals(3_000L, GameSettingsStore.getLongForKey("1001", -1))

        statistician.releaseScene("")
        idle(1)
        // One second after release brings the total to 4000, so the paused seconds are not counted
        // afterwards.
        assertEquals(4_000L, GameSettingsStore.getLongForKey("1001", -1))
    }

    @Test
    fun theEventQueueRunsOneTaskAtATimeAndDropsAWaitingSimilarOne() {
        val queue = getGameEventQueue(openGameScreen().toString())!!
        val ran = mutableListOf<String>()
        val done = mutableMapOf<String, () -> Unit>()
        // Each task counts as similar to any task whose shortcut starts with its kind, and it
        // keeps its onComplete without calling it, so it stays running until the test calls it.
        fun task(name: String, kind: String) = object : Task() {
            override fun shouldRemoveSimilar() = true
            override fun isSimilar(other: Task) = other.shortcut().startsWith(kind)
            override fun shortcut() = name
            override fun execute(onComplete: () -> Unit) {
                ran += name
                done[name] = onComplete
            }
        }

        queue.addEvent(task("popup-1", "popup"))
        queue.addEvent(task("ad-1", "ad"))
        queue.addEvent(task("ad-2", "ad"))
        // popup-1 runs at once and holds the queue, so both ad tasks wait.
        assertEquals(listOf("popup-1"), ran)

        done.getValue("popup-1")()
        // Completing popup-1 starts the next task: ad-2 runs, and ad-1 never does because adding
        // ad-2 removed it as a similar waiting task.
        assertEquals(listOf("popup-1", "ad-2"), ran)
    }
}
