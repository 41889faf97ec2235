/*
 * Runs the guild search screen end to end. The test starts OutsideGameGuildsSearchActivity through
 * its start helper from a bare activity, builds the screen from the recorded intent, types a word
 * and taps the search button. After the looper drains, the result fragment must be visible and the
 * recommend fragment hidden in the same fragment manager. A second screen built from the same
 * intent must list the word first in its history, so the word is kept beyond the first activity.
 */
package com.daltatix.yhyyb.home.outside_jump.guilds.search

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.home.search.ItemSearchHistoryView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OutsideGameGuildsSearchActivityTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun history(activity: AppCompatActivity) =
        activity.findViewById<ViewGroup>(R.id.flowLayout)!!.children.map { (it as ItemSearchHistoryView).text }.toList()

    @Test
    fun aGuildSearchShowsTheResultPageAndStaysInTheHistoryOfTheNextVisit() {
        val home = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The helper only records an intent on the caller and Robolectric does not launch it, so
        // the screen is built from that intent below.
        OutsideGameGuildsSearchActivity.start(home, null)
        val intent = shadowOf(home).nextStartedActivity
        val search = Robolectric.buildActivity(OutsideGameGuildsSearchActivity::class.java, intent).setup().get()

        search.findViewById<EditText>(R.id.etSearch)!!.setText("dragons")
        search.findViewById<View>(R.id.tvSearch)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val pages = search.supportFragmentManager.fragments
        // single also requires exactly one fragment of each class to be present.
        assertTrue(pages.single { it is OutsideGameGuildsSearchResultFragment }.isVisible)
        assertTrue(pages.single { it is OutsideGameGuildsSearchRecommendFragment }.isHidden)

        val again = Robolectric.buildActivity(OutsideGameGuildsSearchActivity::class.java, intent).setup().get()
        assertEquals("dragons", history(again).first())
    }
}
