/*
 * Checks AdStateManager's settings. The recent games list keeps the newest game first, moves a
 * repeated game to the front, holds at most ten, lets one game be removed and can be cleared. The
 * game intention question is enabled at state 0 and disabled at states 1 and 2.
 */
package com.lanmelor

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/**
 * AdStateManager keeps the user's settings in MMKV. The store's name and every key are hidden texts,
 * given blank, so all settings share one slot: each test sets what it reads in the same test.
 */
@RunWith(RobolectricTestRunner::class)
class AdStateManagerTest {
    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun recentGamesAreKeptLastPlayedFirst() {
        val prefs = AdStateManager.getInstance()
        // Clearing first means the list holds only the three adds below.
        prefs.clearRecentGames()
        prefs.addRecentGame("a")
        prefs.addRecentGame("b")
        // Adding a again moves it to the front instead of adding it twice.
        prefs.addRecentGame("a")
        assertEquals(listOf("a", "b"), AdStateManager.getInstance().recentGames)
    }

    @Test
    fun recentGamesHoldTenAndOneCanBeRemoved() {
        val prefs = AdStateManager.getInstance()
        prefs.clearRecentGames()
        (1..11).forEach { prefs.addRecentGame(it.toString()) }
        assertEquals((11 downTo 2).map { it.toString() }, prefs.recentGames)

        prefs.removeRecentGame("5")
        // Removing a game that is not in the list leaves the list unchanged and does not throw.
        prefs.removeRecentGame("absent")
        assertEquals((11 downTo 2).map { it.toString() } - "5", prefs.recentGames)
        prefs.clearRecentGames()
        assertTrue(prefs.recentGames.isEmpty())
    }

    @Test
    fun theGameIntentionIsAskedUntilAnsweredOrSkipped() {
        val prefs = AdStateManager.getInstance()
        // State 0 leaves the question enabled; states 2 and 1 both turn it off.
        prefs.setGameIntentionState(0)
        assertTrue(prefs.isGameIntentionEnabled)
        prefs.setGameIntentionState(2)
        assertFalse(AdStateManager.getInstance().isGameIntentionEnabled)
        prefs.setGameIntentionState(1)
        assertFalse(AdStateManager.getInstance().isGameIntentionEnabled)
    }
}
