package com.biz.base.utils.interval

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The main-thread ticker the ad-free tips count down with and the game timer counts up with. */
@RunWith(RobolectricTestRunner::class)
class IntervalTest {
    @After
    fun tearDown() {
        stopKoin()
    }

    private fun advance(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun itCountsDownOncePerSecondAndFinishesAtItsEnd() {
        val counts = mutableListOf<Long>()
        val finished = mutableListOf<Long>()
        val interval = Interval(0L, 1L, TimeUnit.SECONDS, 3L)
            .subscribe { _, count -> counts += count }
            .finish { _, count -> finished += count }
            .start()

        advance(10)
        assertEquals(listOf(3L, 2L, 1L, 0L), counts)
        assertEquals(listOf(0L), finished)
        assertEquals(IntervalStatus.STATE_IDLE, interval.state)
    }

    @Test
    fun withoutAnEndItCountsUpUntilPausedAndGoesOnWhenResumed() {
        val counts = mutableListOf<Long>()
        val interval = Interval(-1L, 500L, TimeUnit.MILLISECONDS, 0L, 500L)
            .subscribe { _, count -> counts += count }
            .start()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<Long>(), counts)

        advance(2)
        assertEquals(listOf(0L, 1L, 2L, 3L), counts)
        interval.pause()
        advance(5)
        assertEquals(IntervalStatus.STATE_PAUSE, interval.state)
        interval.resume()
        advance(1)
        assertEquals(listOf(0L, 1L, 2L, 3L, 4L, 5L), counts)
    }

    @Test
    fun itStopsWhenItsActivityIsDestroyed() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val counts = mutableListOf<Long>()
        val interval = Interval(0L, 1L, TimeUnit.SECONDS, 5L)
            .subscribe { _, count -> counts += count }
            .life(controller.get())
            .start()
        advance(1)
        controller.pause().stop().destroy()
        advance(10)

        assertEquals(listOf(5L, 4L), counts)
        assertEquals(IntervalStatus.STATE_IDLE, interval.state)
    }
}
