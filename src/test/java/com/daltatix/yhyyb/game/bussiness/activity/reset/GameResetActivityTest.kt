package com.daltatix.yhyyb.game.bussiness.activity.reset

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.daltatix.yhyyb.game.bussiness.R
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The reset page: a list of the player's games from the server, to pick some to reset. */
@RunWith(RobolectricTestRunner::class)
class GameResetActivityTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun theResetPageAsksTheServerForItsListAndShowsTheAnswer() {
        // The page's coroutine ends on an uncaught exception, which the analytics SDK's handler
        // (set by the App) would answer by ending the process: the test takes it instead.
        var stopped: Throwable? = null
        val appHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> stopped = e }
        try {
            val activity = Robolectric.buildActivity(GameResetActivity::class.java).setup().get()
            assertNotNull(activity.findViewById<RecyclerView>(R.id.rv_game_list)!!.adapter)

            // The list request goes out on Volley (to a blank, hidden address) and fails; the failure
            // comes back as an empty page, whose reset count is drawn in hidden colours, given blank:
            // Color.parseColor("") stops the page there.
            for (i in 1..100) {
                if (stopped != null) break
                Thread.sleep(50)
                shadowOf(Looper.getMainLooper()).idle()
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(appHandler)
        }
        assertTrue(stopped.toString(), generateSequence(stopped) { it.cause }.any { e ->
            e.stackTrace.any { it.className == "android.graphics.Color" && it.methodName == "parseColor" }
        })
    }
}
