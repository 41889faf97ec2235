/*
 * Shows GameExitMoreDialog twice in a plain AppCompatActivity and clicks its buttons through a
 * callback that records each answer as text. The same callback and list serve both shows, so
 * answers pile up in order. The main looper is idled after every show and click so that posted
 * dialog work runs before anything is checked. At the end the test checks that the dialog's views
 * have left the decor view.
 */
package com.daltatix.yhyyb.game.bussiness.container

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.daltatix.yhyyb.game.bussiness.R
import com.lanmelor.GameContainer
import com.lanmelor.ProductInfo2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The game container's exit dialog, its abnormal-game dialog and the enterprise WeChat dialog. */
@RunWith(RobolectricTestRunner::class)
class GameContainerDialogsTest {

    @After
    fun tearDown() {
        // Clears the global Koin context, so a later test that starts Koin finds none already
        // running.
        stopKoin()
    }

    /**
     * Runs every task posted to the main looper so far, such as the dialog's show and dismiss
     * work.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun theExitDialogAnswersExitAndShortcutThenCloses() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val answers = mutableListOf<String>()
        val callback = object : GameExitMoreDialog.ExitMoreCallback {
            override fun onCreateShortcut(shortcutName: String) { answers += "shortcut:$shortcutName" }
            override fun onExit() { answers += "exit" }
            override fun onGameClick(game: ProductInfo2) { answers += "game" }
        }
        val game = GameContainer.createSimple("1001", "Game")

        GameExitMoreDialog.show(activity, game, "50 coins", 3, callback)
        idle()
        activity.window.decorView.findViewById<View>(R.id.tv_exit)!!.performClick()
        idle()
        // Only onExit fired: the exit button reaches neither onCreateShortcut nor onGameClick.
        assertEquals(listOf("exit"), answers)

        // Shown again with the same callback, so the next answer is appended after "exit".
        GameExitMoreDialog.show(activity, game, "50 coins", -1, callback)
        idle()
        activity.window.decorView.findViewById<View>(R.id.tv_shortcut)!!.performClick()
        idle()
        // The shortcut name handed to onCreateShortcut is the third argument given to show, here
        // "50 coins".
        assertEquals(listOf("exit", "shortcut:50 coins"), answers)
        Thread.sleep(600) // XPopup removes a dialog once its closing animation ends
        idle()
        assertNull(activity.window.decorView.findViewById<View>(R.id.tv_shortcut))
    }

    // GameAbnormalTipsDialog.show and EnterpriseWxDialog.show stop before they show: their
    // backdrop colour is a hidden text, blank here, which Color.parseColor refuses.
}
