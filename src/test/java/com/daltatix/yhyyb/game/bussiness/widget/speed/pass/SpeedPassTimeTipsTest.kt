/*
 * Feeds SpeedPassTimeTips games built from a guide's enabled flag and debug flag and checks which
 * of its two views show after each update. The game helper builds a simple container whose room
 * config carries a guide with a 60-second task, so only the two flags differ between calls. All
 * three updates go to one tips view, so each update must set both views again instead of keeping
 * the last state.
 */
package com.daltatix.yhyyb.game.bussiness.widget.speed.pass

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.daltatix.yhyyb.game.bussiness.R
import com.lanmelor.ActivityConfig
import com.lanmelor.GameContainer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The speed-pass tips SpeedPassOutsideGameUIBuilder places: what it shows follows the game's speed-pass guide. */
@RunWith(RobolectricTestRunner::class)
class SpeedPassTimeTipsTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * enabledFlag takes 1 or 0; ratio and the task time stay fixed so that the two flags alone
     * decide what shows.
     */
    private fun game(enabled: Boolean, debug: Boolean) = GameContainer.createSimple("1001", "Game").apply {
        config = GameContainer.RoomConfig(
            ratio = 0.0,
            guide = ActivityConfig(
                enabledFlag = if (enabled) 1 else 0, debugFlag = debug, task = ActivityConfig.TaskInfo(time = 60_000L)
            )
        )
    }

    @Test
    fun theTipsShowTheSwitchAndTheRecordTimeByTheGuide() {
        val tips = SpeedPassTimeTips(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get())
        val switch = tips.findViewById<View>(R.id.tv_switch)!!
        val time = tips.findViewById<View>(R.id.tv_time)!!
        // The tips' texts and the time's pattern are hidden texts (blank here): the views' states are checked.

        tips.update(game(enabled = true, debug = false))
        assertEquals(View.VISIBLE, switch.visibility)
        assertEquals(View.VISIBLE, time.visibility)

        // Debug flag on: the switch still shows but the record time hides.
        tips.update(game(enabled = true, debug = true))
        assertEquals(View.VISIBLE, switch.visibility)
        assertEquals(View.GONE, time.visibility)

        // Guide off hides the switch; the time view isn't checked in this case.
        tips.update(game(enabled = false, debug = false))
        assertEquals(View.GONE, switch.visibility)
    }
}
