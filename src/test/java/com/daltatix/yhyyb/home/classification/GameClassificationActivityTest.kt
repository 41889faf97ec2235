/*
 * Checks GameClassificationFragment in its two hosts. Inside GameClassificationActivity, started
 * through its start helper, it shows the back button and search bar, falls to the empty state when
 * its request fails, opens the search and finishes the activity on back. Added with no arguments
 * to a plain activity, it hides the back button and the search bar. idleUntil idles the looper and
 * sleeps in turns, up to 100 rounds of 30 ms, because the failed request reports back on the main
 * thread.
 */
package com.daltatix.yhyyb.home.classification

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.home.search.GameSearchActivity
import com.daltatix.yhyyb.views.StatusLayout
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
class GameClassificationActivityTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun idleUntil(done: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(30)
        }
    }

    @Test
    fun theCategoryPageAsksForItsCategoriesAndOpensTheSearch() {
        val caller = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // start only fires the intent; the shadow captures it so the activity can be built with
        // the very same extras.
        GameClassificationActivity.start(caller, 3, "", "Puzzle")
        val intent = shadowOf(caller).nextStartedActivity
        val activity = Robolectric.buildActivity(GameClassificationActivity::class.java, intent).setup().get()

        val fragment = activity.supportFragmentManager.findFragmentById(R.id.container)
        // The activity puts the fragment in its container itself; the test only finds it there.
        assertTrue(fragment is GameClassificationFragment)
        val root = fragment!!.requireView()
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.ivBack)!!.visibility)

        // The category request fails on its blank address: the page shows its empty state.
        val status = root.findViewById<StatusLayout>(R.id.statusLayout)!!
        idleUntil { status.emptyView.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, status.emptyView.visibility)

        root.findViewById<View>(R.id.bgSearch)!!.performClick()
        assertEquals(GameSearchActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // On this host back finishes the whole activity.
        root.findViewById<View>(R.id.ivBack)!!.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theHomeTabHidesTheBackAndSearchBar() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = GameClassificationFragment()
        // commitNow attaches the fragment synchronously, so its view exists for requireView on the
        // next line.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        val root = fragment.requireView()
        assertEquals(View.GONE, root.findViewById<View>(R.id.ivBack)!!.visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.bgSearch)!!.visibility)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.ivGameClassification1)!!.visibility)
    }
}
