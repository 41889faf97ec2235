/*
 * Places the ad-free countdown tips and the sidebar enter view in a bare AppCompatActivity and
 * drives them directly. The countdown test advances the paused main looper one second at a time
 * and reads the sector progress bar. The sidebar test feeds hand-made MotionEvent sequences to
 * tell a drag from a tap. The placed helper is the shared setup: it builds the host, lets the
 * caller create the view with it, makes the view the content and idles so layout has run before
 * any coordinates are read.
 */
package com.daltatix.yhyyb.game.bussiness.widget.enhanced.redpacket

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.widget.SimpleSectorProgressBar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The views EnhancedRedPacketOutsideGameUIBuilder places: the ad-free countdown and the sidebar enter. */
@RunWith(RobolectricTestRunner::class)
class EnhancedRedPacketWidgetsTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun <V : View> placed(make: (AppCompatActivity) -> V): V {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val view = make(activity)
        activity.setContentView(FrameLayout(activity).apply { addView(view) })
        // Idling after setContentView lets the layout pass run, so the icon's bounds used for
        // touch coordinates are real positions and not zeros.
        shadowOf(Looper.getMainLooper()).idle()
        return view
    }

    @Test
    fun theAdFreeTipsCountDownAndHideAtZero() {
        val tips = placed { EnhancedRedPacketAdFreeTimeTips(it) }
        val progress = tips.findViewById<SimpleSectorProgressBar>(R.id.pb_times)!!
        val looper = shadowOf(Looper.getMainLooper())

        // A zero duration leaves the tips hidden at once, with no countdown to run.
        tips.show(0L)
        assertEquals(View.GONE, tips.visibility)

        // The tips' text is formatted with a hidden pattern (blank here); the count shows in the bar.
        tips.show(4000L)
        assertEquals(View.VISIBLE, tips.visibility)
        val seen = mutableListOf<Float>()
        // The first idle runs what show posted; each round then records the bar and advances the
        // clock one second to the next tick.
        looper.idle()
        repeat(4) {
            seen += progress.progress
            assertEquals(View.VISIBLE, tips.visibility)
            looper.idleFor(Duration.ofSeconds(1))
        }
        // Four readings a second apart step down by 25, a quarter of the 4000 ms each; after the
        // last advance the count has reached zero and the tips are gone.
        assertEquals(listOf(75f, 50f, 25f, 0f), seen)
        assertEquals(View.GONE, tips.visibility)
    }

    @Test
    fun aTapOnTheSidebarEnterOpensItAndClearsItsMarks() {
        val enter = placed { EnhancedRedPacketSidebarEnter(it) }
        val redPoint = enter.findViewById<View>(R.id.red_point)!!
        val dailyCash = enter.findViewById<View>(R.id.iv_daily_cash_tips)!!
        val icon = enter.findViewById<View>(R.id.iv_enter)!!

        enter.setShowRedPoint(true)
        assertEquals(View.VISIBLE, redPoint.visibility)
        enter.setShowDailyCashTips(true) // the daily-cash tips take the red point's place
        assertEquals(View.VISIBLE, dailyCash.visibility)
        assertEquals(View.GONE, redPoint.visibility)

        var clicks = 0
        enter.setOnClick { clicks++ }
        // Midpoint of the icon's layout bounds; every event below starts from there.
        val x = (icon.left + icon.right) / 2f
        val y = (icon.top + icon.bottom) / 2f
        val t = SystemClock.uptimeMillis()
        // A slow drag, a few pixels a move, is a drag and no tap
        enter.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        // Twenty moves of 3 px, 5 ms apart, carry the finger 60 px to the right over 100 ms; the
        // up at t+120 ends there, so no click may fire.
        for (i in 1..20) enter.dispatchTouchEvent(MotionEvent.obtain(t, t + 5L * i, MotionEvent.ACTION_MOVE, x + 3 * i, y, 0))
        enter.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + 60, y, 0))
        assertEquals(0, clicks)

        // A tap whose finger shakes by a pixel is a tap
        enter.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_DOWN, x, y, 0))
        enter.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_MOVE, x + 1, y, 0))
        // The 1 px move is tiny next to the 60 px drag above, so this up counts as one click.
        enter.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x + 1, y, 0))

        assertEquals(1, clicks)
        // The click also clears the marks: the daily-cash tips hide and the red point stays
        // hidden.
        assertEquals(View.GONE, dailyCash.visibility)
        assertEquals(View.GONE, redPoint.visibility)
    }
}
