/*
 * Runs three Robolectric checks on parts of the game page. The first checks that each of two
 * loading-progress classes ends its loading only when a success is not followed by a new start.
 * The second checks that KeywordFilter matches hosts whatever their case or surrounding spaces.
 * The third checks that two sounds asked for before either is loaded each play once their own
 * resource finishes loading. Koin is stopped after each test so the next one can start it again
 * without clashing. The reflective field helper reaches the component's private SoundPool.
 */
package com.lanmelor

import android.media.SoundPool
import android.os.Looper
import com.daltatix.yhyyb.game.bussiness.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The game page's own parts: its loading progress, its cached hosts and its sound effects. */
@RunWith(RobolectricTestRunner::class)
class GameContainerSupportTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun aFinishCutShortByANewLoadDoesNotEndTheLoadingButOneThatRunsOutDoes() {
        // The loading view's two strategies: offline-package download, and the timed stages.
        for (make in listOf(::ProgressAnimator, ::LoadingProgressAnimator)) {
            var ends = 0
            // The second callback is the one the test counts, so ends tallies how often the
            // loading is reported finished.
            val progress = make({}, { ends++ })
            val game = GameContainer.createSimple("1001", "Game")

            // A success followed at once by onStart is a finish cut short by a new load, so even
            // 30 seconds of main-looper time must report no end.
            progress.onSuccess(game)
            progress.onStart()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
            assertEquals(0, ends)

            // A success with no later start must end the loading within those 30 seconds, and
            // exactly once.
            progress.onSuccess(game)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
            assertEquals(1, ends)
        }
    }

    @Test
    fun aCachedHostMatchesWhateverCaseOrSpacesItWasGivenWith() {
        // Keywords go in with mixed case and padding, both singly and as a set, so lookups in
        // other casing must still match and an unadded host must not.
        val filter = KeywordFilter().apply {
            addKeyword(" Cdn.Example.com ")
            addAllKeywords(setOf("Static.Example.com"))
        }
        assertTrue(filter.containsKeyword("cdn.example.com"))
        assertTrue(filter.containsKeyword("STATIC.example.com"))
        assertFalse(filter.containsKeyword("other.example.com"))
    }

    @Test
    fun twoSoundsAskedBeforeEitherLoadsEachPlayWhenItsOwnLoadEnds() {
        // play asks for the red-packet sound and notifyPopupShown for the popup sound, as the
        // asserts below expect, before either resource is loaded. The private player and its
        // SoundPool are reached by reflection so Robolectric's shadow can signal each load.
        val component = GameContainerComponent()
        component.play()
        component.notifyPopupShown()
        val pool = shadowOf(component.field<SoundEffectPlayer>("player").field<SoundPool>("soundPool"))

        // Signalling only the first load plays that sound alone, and the second stays silent until
        // its own load is signalled.
        pool.notifyResourceLoaded(R.raw.wan_game_business_red_packet_fly, true)
        assertTrue(pool.wasResourcePlayed(R.raw.wan_game_business_red_packet_fly))
        assertFalse(pool.wasResourcePlayed(R.raw.wan_game_business_popup_shown))

        pool.notifyResourceLoaded(R.raw.wan_game_business_popup_shown, true)
        assertTrue(pool.wasResourcePlayed(R.raw.wan_game_business_popup_shown))
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> Any.field(name: String): T =
        javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this) as T
}
