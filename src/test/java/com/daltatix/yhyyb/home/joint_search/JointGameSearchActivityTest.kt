package com.daltatix.yhyyb.home.joint_search

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.home.search.GameSearchHistoryView
import com.lanmelor.AdStateManager
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class JointGameSearchActivityTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    // The stored settings outlive a test here; start each with no history.
    @Before
    fun setUp() {
        AdStateManager.getInstance().clearSearchWords()
    }

    // The search activity itself stops in its result page at the list's blank divider colour (a
    // hidden text); its history and search rules run through the recommend page.
    @Test
    fun aHistoryWordSearchesBothListsAndCanBeDeleted() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = JointGameSearchRecommendFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val vm = ViewModelProvider(activity)[JointGameSearchViewModel::class.java]
        val history = fragment.requireView().findViewById<GameSearchHistoryView>(R.id.searchHistoryView)!!
        assertEquals(View.GONE, history.visibility)

        vm.historySearch("snake")
        assertEquals("snake", vm.updateSearchKeywordInputLiveData.value)
        assertEquals(2, vm.gameSearchPageSwitchLiveData.value)
        assertEquals(true, vm.gameSearchLoadingLiveData.value)
        assertEquals(listOf("snake"), AdStateManager.getInstance().searchWords)
        assertEquals(View.VISIBLE, history.visibility)

        // Both searches fail on their blank addresses: one empty first page with no more.
        repeat(300) {
            if (vm.gameSearchResultLiveData.value != null) return@repeat
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30))
            Thread.sleep(30)
        }
        assertEquals(JointGameSearchViewModel.SearchResult(mutableListOf(), true, false), vm.gameSearchResultLiveData.value)

        // In edit mode a tap on a word deletes it; with no words left the history hides.
        history.switchEditMode(true)
        history.findViewById<ViewGroup>(R.id.flowLayout)!!.getChildAt(0).performClick()
        assertEquals(emptyList<String>(), AdStateManager.getInstance().searchWords)
        assertEquals(View.GONE, history.visibility)
    }
}
