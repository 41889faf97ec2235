/*
 * Checks that OutsideGameSearchActivity keeps a searched word across visits. visit builds the
 * screen from the intent that launch records, stopping after create and expecting start to throw.
 * history reads the history LiveData of the activity-scoped OutsideGameSearchViewModel. After a
 * search, the word must lead that history on the same screen and on a fresh screen built from the
 * same intent.
 */
package com.daltatix.yhyyb.home.outside_jump.search

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.daltatix.yhyyb.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OutsideGameSearchActivityTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun visit(intent: Intent): OutsideGameSearchActivity {
        // Only create runs here, so start can be called alone inside assertThrows. setup would run
        // create, start and resume together, and the exception would escape the test.
        val controller = Robolectric.buildActivity(OutsideGameSearchActivity::class.java, intent).create()
        // The result page's divider is Color.parseColor of a hidden text, blank here: the screen stops on start.
        assertThrows(StringIndexOutOfBoundsException::class.java) { controller.start() }
        // The returned activity was created but its start threw, so it never reaches resume. Its
        // views and ViewModel can still be read.
        return controller.get()
    }

    private fun history(activity: OutsideGameSearchActivity) =
        ViewModelProvider(activity)[OutsideGameSearchViewModel::class.java].gameSearchHistoryLiveData.value

    @Test
    fun aSearchStaysInTheHistoryOfTheNextVisit() {
        val home = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        OutsideGameSearchActivity.launch(home, "", null)
        val intent = shadowOf(home).nextStartedActivity
        val search = visit(intent)

        search.findViewById<EditText>(R.id.etSearch)!!.setText("puzzle")
        search.findViewById<View>(R.id.tvSearch)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("puzzle", history(search)!!.first())

        // A new screen gets a new ViewModel, so finding the word first here means it was read back
        // from storage that outlives the first activity.
        assertEquals("puzzle", history(visit(intent))!!.first())
    }
}
