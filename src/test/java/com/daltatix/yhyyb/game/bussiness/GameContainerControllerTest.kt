package com.daltatix.yhyyb.game.bussiness

import android.os.Looper
import android.view.InflateException
import androidx.appcompat.app.AppCompatActivity
import com.daltatix.yhyyb.game.bussiness.activity.GameBusinessActivity
import com.daltatix.yhyyb.game.bussiness.container.event.getGameEventQueue
import com.daltatix.yhyyb.game.bussiness.container.props.getPropsSceneManager
import com.daltatix.yhyyb.game.bussiness.dualprocess.game.GameProcessActivity
import com.daltatix.yhyyb.game.bussiness.fragment.GameBusinessFragment
import com.daltatix.yhyyb.game.bussiness.utils.debug.GameShadowArchDebugAct
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Opening a game in one process: the controller starts GameBusinessActivity, which opens the
 * game's Koin scope (event queue, props scenes...) and closes it again when it is destroyed.
 */
@RunWith(RobolectricTestRunner::class)
class GameContainerControllerTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun startGameFromATopActivity(): android.content.Intent {
        Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        GameContainerController.instance.startGameById("1001", "Game")
        return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    }

    @Test
    fun startGameOpensTheGameScreenWithItsOwnScope() {
        val intent = startGameFromATopActivity()
        assertEquals(GameBusinessActivity::class.java.name, intent.component!!.className)

        val controller = Robolectric.buildActivity(GameBusinessActivity::class.java, intent).setup()
        val activity = controller.get()
        val scopeId = activity.toString()
        assertNotNull(getGameEventQueue(scopeId))
        assertNotNull(getPropsSceneManager(scopeId))

        // The intent's extras and the run-type labels are hidden texts, given blank: every extra
        // stands under one key, so the game's name is read as its run type and matches no label;
        // no game fragment is added.
        assertTrue(activity.supportFragmentManager.fragments.isEmpty())
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(getGameEventQueue(scopeId))

        // The game fragment itself stops on inflating its layout: the splash view's progress bar
        // parses a hidden (blank) colour.
        val next = Robolectric.buildActivity(GameBusinessActivity::class.java, intent).setup().get()
        assertThrows(InflateException::class.java) {
            next.supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, GameBusinessFragment()).commitNow()
        }
    }

    @Test
    fun theProcessModeChosenOnTheDebugPageDecidesWhichScreenOpensTheGame() {
        val debugPage = Robolectric.buildActivity(GameShadowArchDebugAct::class.java).setup().get()
        val radios = debugPage.findViewById<android.widget.RadioGroup>(R.id.test_process_rg)!!

        radios.check(R.id.test_mutil_process)
        assertEquals(GameProcessActivity::class.java.name, startGameFromATopActivity().component!!.className)

        radios.check(R.id.test_single_process)
        assertEquals(GameBusinessActivity::class.java.name, startGameFromATopActivity().component!!.className)
    }
}
