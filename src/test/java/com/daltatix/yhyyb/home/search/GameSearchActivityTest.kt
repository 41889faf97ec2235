/*
 * Checks the search history of GameSearchActivity, which is kept as AdStateManager's search words.
 * Each test builds a fresh activity. search types a word, fires the search editor action on the
 * input, then drains the looper so the history view is updated. The words are read both from
 * AdStateManager and from the history view's flow layout. The tests expect newest first, a
 * repeated word moved to the front rather than added twice, an empty word ignored, and at most ten
 * words.
 */
package com.daltatix.yhyyb.home.search

import android.os.Looper
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.daltatix.yhyyb.R
import com.lanmelor.AdStateManager
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GameSearchActivityTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    // The stored settings outlive a test here; start each with no history.
    @Before
    fun setUp() {
        AdStateManager.getInstance().clearSearchWords()
    }

    private fun search(activity: GameSearchActivity, word: String) {
        val input = activity.findViewById<EditText>(R.id.etSearch)!!
        input.setText(word)
        // The search is fired through the editor action, the same way the keyboard's search key
        // sends it, not by clicking a button.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun searchesAreKeptAsHistoryNewestFirstWithoutRepeats() {
        val activity = Robolectric.buildActivity(GameSearchActivity::class.java).setup().get()

        search(activity, "snake")
        search(activity, "tetris")
        // Searching snake again moves it in front of tetris instead of adding a second entry,
        // leaving two words.
        search(activity, "snake")

        assertEquals(listOf("snake", "tetris"), AdStateManager.getInstance().searchWords)
        val history = activity.findViewById<GameSearchHistoryView>(R.id.searchHistoryView)!!
        val items = history.findViewById<android.view.ViewGroup>(R.id.flowLayout)!!
        assertEquals(2, items.childCount)
        // The first chip in the flow layout shows the newest word, matching the stored order.
        assertEquals("snake", (items.getChildAt(0) as ItemSearchHistoryView).text)

        // An empty box searches nothing.
        search(activity, "")
        assertEquals(2, AdStateManager.getInstance().searchWords.size)
    }

    @Test
    fun historyKeepsTheTenNewestWords() {
        val activity = Robolectric.buildActivity(GameSearchActivity::class.java).setup().get()
        // Eleven searches is one more than the limit, so the oldest, game1, is dropped, leaving
        // game11 first down to game2 last.
        for (i in 1..11) search(activity, "game$i")

        val words = AdStateManager.getInstance().searchWords
        assertEquals(10, words.size)
        assertEquals("game11", words.first())
        assertEquals("game2", words.last())
    }
}
